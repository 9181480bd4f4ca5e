package com.epson.mobilephone.common.escpr;

/** One layout of a paper size (1 borderless, 2 with border) and its margins. */
public class EPS_LAYOUT_INFO {
    public int layout;
    public EPS_MARGIN margin = new EPS_MARGIN();
}
