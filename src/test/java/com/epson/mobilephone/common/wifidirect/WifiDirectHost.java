package com.epson.mobilephone.common.wifidirect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import standin.wifidirect.ShadowEscprLibWifiDirect;

/** Test-side helpers: the package's singletons start afresh per test, and the looper is driven. */
final class WifiDirectHost {
    private WifiDirectHost() {
    }

    /**
     * The singletons keep the first context they saw, and each test has a new application; the
     * stand-in network and the P2P peers start empty.
     */
    static void reset() {
        ShadowEscprLibWifiDirect.reset();
        ShadowWifiP2pHost.peers.clear();
        ShadowWifiP2pHost.discovering = false;
        ReflectionHelpers.setStaticField(ConnectTask.class, "instance", null);
        ReflectionHelpers.setStaticField(P2pConnectionManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WifiUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(StringUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(DefaultNetworkManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MacAddressFilter.class, "instance", null);
        ReflectionHelpers.setStaticField(WifiNetworkValidator.class, "instance", null);
    }

    /** "02005E000001" as a P2P device address: "02:00:5e:00:00:01". */
    static String colons(String mac) {
        return mac.toLowerCase().replaceAll("(..)(?!$)", "$1:");
    }

    /** Runs the main looper until the condition holds, letting background work post to it. */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                Thread.sleep(20);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
