package com.epson.mobilephone.common.maintain;

/** Ink information filled by the printing library (epsWrapperGetSupplyInfo). */
public class EPS_INK_INFO {
    public static final int EPS_INK_NUM = 20;

    public int number;
    public int[] colors = new int[EPS_INK_NUM];
    public int[] names = new int[EPS_INK_NUM];
    public int[] remaining = new int[EPS_INK_NUM];
    public int[] status = new int[EPS_INK_NUM];
}
