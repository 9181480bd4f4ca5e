/*
 * Runs the P2P printer search that WifiDirectPrefs.startWifiDirectSearch starts and collects what
 * it posts to a main-looper handler. Messages with data are found printers, and one with empty
 * data marks the end. Two peers are offered, one built from ShadowEscprLib's MAC and one as a
 * phone. The test expects a single report, with the SSID prefixed "#P " and the LAN address in
 * base form, then the end with discovery stopped.
 */
package com.epson.mobilephone.common.wifidirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.escpr.ShadowEscprLib;

@RunWith(RobolectricTestRunner.class)
public class ConnectTaskTest {
    private final List<Bundle> found = new ArrayList<>();
    private boolean ended;

    /** The search the printer-search screen starts (message 9): P2P printers nearby, then the end. */
    @Test
    public void reportsTheStandInPrinterSeenOverP2pThenTheEnd() throws Exception {
        WifiP2pDevice peer = new WifiP2pDevice();
        peer.deviceName = "DIRECT-00-EPSON-EP-000";
        peer.deviceAddress = WifiDirectHost.colons(ShadowEscprLib.MAC);
        peer.primaryDeviceType = "3-0050F204-1";
        WifiP2pDevice phone = new WifiP2pDevice();
        phone.deviceName = "Pixel";
        phone.deviceAddress = "12:34:56:78:9a:bc";
        phone.primaryDeviceType = "10-0050F204-5";
        ShadowWifiP2pHost.peers.add(peer);
        ShadowWifiP2pHost.peers.add(phone);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // An empty data bundle marks the end, so every other message counts as a found
            // printer.
            if (msg.getData().isEmpty()) {
                ended = true;
            } else {
                found.add(msg.getData());
            }
            return true;
        });

        assertNotNull(WifiDirectPrefs.startWifiDirectSearch(screen, handler, 9, 1));
        // The peers broadcast is sent only after discoverPeers has set the static discovering
        // flag.
        WifiDirectHost.idleUntil(() -> ShadowWifiP2pHost.discovering);
        screen.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        WifiDirectHost.idleUntil(() -> ended);

        assertEquals(1, found.size());
        assertEquals("#P DIRECT-00-EPSON-EP-000", found.get(0).getString("ssid"));
        // The infra address is the one the printer shows on the LAN, in its base form.
        assertEquals(StringUtils.toBaseAddress(ShadowEscprLib.MAC), found.get(0).getString("addr_infra"));
        assertEquals(true, ended);
        // Ending the search must stop discovery, which clears the flag through stopPeerDiscovery.
        assertEquals(false, ShadowWifiP2pHost.discovering);
    }
}
