/*
 * Checks how WifiDirectPrinterList merges printers reported by different discovery paths into one
 * displayed list. The list object is given `shown` and a callback that writes every replacement or
 * addition back into that same list, so each assertion on `shown` sees the entries a screen would
 * show. Each test feeds addPrinter calls in order and checks the final size and the first entry.
 */
package com.epson.mobilephone.common.wifidirect;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.escpr.ShadowEscprLib;

@RunWith(RobolectricTestRunner.class)
public class WifiDirectPrinterListTest {
    private final ArrayList<Object> shown = new ArrayList<>();
    private WifiDirectPrinterList list;

    @Before
    public void setUp() {
        // The callback edits the list the object was built with, so the object's later lookups see
        // its own earlier additions and replacements.
        list = new WifiDirectPrinterList(RuntimeEnvironment.getApplication(), shown, new WifiDirectPrinterList.PrinterListCallback() {
            @Override
            public void onPrinterReplaced(int index, Object printer, int printerIndex) {
                shown.set(index, printer);
            }

            @Override
            public void onPrinterAdded(Object printer, int printerIndex) {
                shown.add(printer);
            }
        }, null);
    }

    @Test
    public void theLanPrinterSeenAgainOverP2pIsListedOnce() {
        String lanMac = MacAddressUtils.parseMacSegment(ShadowEscprLib.ID);
        list.addPrinter("lan", 0, java.net.InetAddress.getLoopbackAddress().getHostAddress(), lanMac);
        // The P2P entry carries the base address derived from the LAN MAC; the single "lan" entry
        // afterwards shows the list matched the two and kept the LAN one.
        list.addPrinter("p2p", 0, "#P DIRECT-00-EPSON-EP-000", StringUtils.toBaseAddress(lanMac));

        assertEquals(1, shown.size());
        assertEquals("lan", shown.get(0));
    }

    @Test
    public void aPrinterSeenOverP2pReplacesItsAccessPointEntry() {
        list.addPrinter("ap", 0, "#S DIRECT-00-EPSON-EP-000", "00005E005301");
        list.addPrinter("p2p", 0, "#P DIRECT-00-EPSON-EP-000", "00005E005301");
        // A different address, so this is added rather than matched: two entries, with the P2P
        // entry in the first slot.
        list.addPrinter("other", 0, "#S DIRECT-11-EPSON-PX-000", "00005E005302");

        assertEquals(2, shown.size());
        assertEquals("p2p", shown.get(0));
    }

    @Test
    public void aLanPrinterWithoutMacIsDropped() {
        // With a null MAC the LAN printer is never added, leaving the list empty.
        list.addPrinter("lan", 0, java.net.InetAddress.getLoopbackAddress().getHostAddress(), null);

        assertEquals(0, shown.size());
    }
}
