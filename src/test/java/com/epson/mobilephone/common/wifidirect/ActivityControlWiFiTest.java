/*
 * Checks that ActivityControlWiFi, started through requestWifiEnable with Wi-Fi off, turns Wi-Fi
 * on once its dialog is accepted. It must then finish with RESULT_OK when a network becomes
 * available.
 */
package com.epson.mobilephone.common.wifidirect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class ActivityControlWiFiTest {
    @Test
    public void wifiOffIsSwitchedOnAndEndsOkWhenANetworkComesUp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wifi = (WifiManager) caller.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the screen has something to ask about.
        wifi.setWifiEnabled(false);
        WifiDirectPrefs.requestWifiEnable(caller, 7);
        ActivityControlWiFi screen = Robolectric.buildActivity(ActivityControlWiFi.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the enabled state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, wifi.isWifiEnabled());
        ConnectivityManager cm = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each registered network callback is told that network 9 is available, as the system
        // would report once Wi-Fi connects, and the finish is checked after that.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(9));
        }

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
