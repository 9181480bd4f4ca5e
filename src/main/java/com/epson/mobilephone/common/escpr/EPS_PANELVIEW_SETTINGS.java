package com.epson.mobilephone.common.escpr;

/** Printer panel view settings filled by epsWrapperGetPanelViewSettings. */
public class EPS_PANELVIEW_SETTINGS {
}
