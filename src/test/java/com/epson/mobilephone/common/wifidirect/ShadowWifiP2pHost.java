package com.epson.mobilephone.common.wifidirect;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's Wi-Fi P2P for every Robolectric run (robolectric.properties): Robolectric's shadow
 * plus the peer discovery calls it lacks, and group info answered on the looper of the channel
 * asked, as on a device (Robolectric's shadow answers every channel on the last one initialised).
 * Discovery succeeds and the peer list is whatever devices a test puts in {@link #peers}.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pHost extends ShadowWifiP2pManager {
    public static final List<WifiP2pDevice> peers = new ArrayList<>();
    public static boolean discovering;
    private static final Map<WifiP2pManager.Channel, Looper> loopers = new ConcurrentHashMap<>();

    /** Before each test (WifiDirectStateReset). */
    public static void resetHost() {
        peers.clear();
        discovering = false;
        loopers.clear();
        ShadowWifiP2pManager.reset();
    }

    @Implementation
    @Override
    protected WifiP2pManager.Channel initialize(Context context, Looper looper, WifiP2pManager.ChannelListener listener) {
        WifiP2pManager.Channel channel = super.initialize(context, looper, listener);
        loopers.put(channel, looper);
        return channel;
    }

    @Implementation
    @Override
    protected void requestGroupInfo(WifiP2pManager.Channel channel, WifiP2pManager.GroupInfoListener listener) {
        Map<WifiP2pManager.Channel, WifiP2pGroup> groups = ReflectionHelpers.getStaticField(ShadowWifiP2pManager.class, "p2pGroupmap");
        Looper looper = loopers.get(channel);
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> listener.onGroupInfoAvailable(groups.get(channel)));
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
