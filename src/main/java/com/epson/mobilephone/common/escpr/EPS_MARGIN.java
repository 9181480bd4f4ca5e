package com.epson.mobilephone.common.escpr;

/** Margins of one layout, as the printing library reports them. */
public class EPS_MARGIN {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
