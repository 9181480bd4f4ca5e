/*
 * Answers printer capability queries by passing each PrinterCapabilities call to the EscprLib
 * instance that the constructor fetches once. Arguments go through unchanged, and the library's
 * arrays or duplex value come back exactly as returned. Null or empty results therefore reach
 * callers such as SettingsResolver as they are.
 */
package com.epson.nenga.tplstprt;

import com.epson.mobilephone.common.escpr.EscprLib;

public class EscprCapabilitySource implements PrinterCapabilities {

    private EscprLib escpr;

    public EscprCapabilitySource() {
        escpr = EscprLib.getInstance();
    }

    @Override
    public int[] getPaperSource(int paperSize, int paperType) {
        return escpr.get_paper_source(paperSize, paperType);
    }

    @Override
    public int[] getPaperTypes(int paperSize) {
        return escpr.get_paper_type(paperSize);
    }

    @Override
    public int getDuplex(int paperSize, int paperType) {
        return escpr.get_duplex(paperSize, paperType);
    }

    @Override
    public int[] getColor(int paperSize, int paperType) {
        return escpr.get_color(paperSize, paperType);
    }

    @Override
    public int[] getQuality(int paperSize, int paperType) {
        return escpr.get_quality(paperSize, paperType);
    }

    @Override
    public int[] getLayout(int paperSize, int paperType) {
        return escpr.get_layout(paperSize, paperType);
    }

    @Override
    public int[] getPaperSize() {
        return escpr.get_paper_size();
    }
}
