package com.epson.mobilephone.common.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's Wi-Fi P2P for the tests: Robolectric's shadow plus the peer discovery calls it lacks.
 * Discovery succeeds and the peer list is whatever devices a test puts in {@link #peers}.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pHost extends ShadowWifiP2pManager {
    public static final List<WifiP2pDevice> peers = new ArrayList<>();
    public static boolean discovering;

    @Resetter
    public static void resetHost() {
        peers.clear();
        discovering = false;
        ShadowWifiP2pManager.reset();
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        discovering = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        discovering = false;
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        WifiP2pDeviceList list = new WifiP2pDeviceList();
        for (WifiP2pDevice device : peers) {
            ReflectionHelpers.callInstanceMethod(list, "update",
                    ReflectionHelpers.ClassParameter.from(WifiP2pDevice.class, device));
        }
        listener.onPeersAvailable(list);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
    }
}
