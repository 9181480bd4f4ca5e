package com.epson.mobilephone.common.maintain;

/** Supply (ink and power source) information filled by the printing library. */
public class EPS_SUPPLY_INFO {
    public EPS_INK_INFO ink = new EPS_INK_INFO();
    public EPS_POWERSOURCE_INFO powerSourceEx = new EPS_POWERSOURCE_INFO();
}
