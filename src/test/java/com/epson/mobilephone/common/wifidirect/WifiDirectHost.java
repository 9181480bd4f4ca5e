package com.epson.mobilephone.common.wifidirect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Test-side helpers: MAC notation, and driving the main looper while background work posts to it. */
final class WifiDirectHost {
    private WifiDirectHost() {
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
