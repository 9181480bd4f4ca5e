package com.epson.mobilephone.common.escpr;

/** Printable areas of every paper size, as filled by get_printable_area_info_all. */
public class EPS_PRINT_AREA_INFO {
    public int numSizes;
    public EPS_LAYOUTSIZE_INFO[] sizeList;
}
