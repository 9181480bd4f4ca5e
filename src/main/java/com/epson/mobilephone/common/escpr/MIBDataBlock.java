package com.epson.mobilephone.common.escpr;

/** Data block passed between the printing library and mibIOFunc (printer MIB access). */
public class MIBDataBlock {
    public byte[] data;
    public int size;
}
