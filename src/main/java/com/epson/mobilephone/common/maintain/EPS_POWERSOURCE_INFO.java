package com.epson.mobilephone.common.maintain;

/** Power source information filled by the printing library (epsWrapperGetSupplyInfo). */
public class EPS_POWERSOURCE_INFO {
    public static final int EPS_BATTERY_NUM = 2;

    public int powerSource;
    public int number;
    public int[] batteryType = new int[EPS_BATTERY_NUM];
    public int[] batteryState = new int[EPS_BATTERY_NUM];
    public int[] remaining = new int[EPS_BATTERY_NUM];
}
