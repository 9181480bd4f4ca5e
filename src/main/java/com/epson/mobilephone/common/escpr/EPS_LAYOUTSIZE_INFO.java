package com.epson.mobilephone.common.escpr;

/** A paper size with its dimensions and layouts, as filled by get_printable_area_info_all. */
public class EPS_LAYOUTSIZE_INFO {
    public int mediaSizeID;
    public int paperWidth;
    public int paperHeight;
    public int numLayouts;
    public EPS_LAYOUT_INFO[] layoutList;
}
