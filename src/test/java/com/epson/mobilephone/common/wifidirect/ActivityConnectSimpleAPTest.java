/*
 * Exercises ActivityConnectSimpleAP, which joins a printer's own access point. setUp leaves one
 * printer on the LAN. The helper starts the screen through startConnect with an "#S " SSID, waits
 * for its idd_wifi_simpleap dialog, and presses the positive button, which opens Wi-Fi settings.
 * One test joins the printer's AP before returning from settings and expects the printer back; the
 * other returns without joining and expects a cancelled end.
 */
package com.epson.mobilephone.common.wifidirect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import standin.wifidirect.ShadowEscprLibWifiDirect;

@RunWith(RobolectricTestRunner.class)
public class ActivityConnectSimpleAPTest {
    /**
     * Passed to startConnect with the "#S " prefix, where the P2P test uses "#P ".
     */
    static final String SSID = "DIRECT-01-EPSON-PX-S000";
    /** A printer serving its own access point; the AP's BSSID is its MAC with bit 0x80 of byte 4 flipped. */
    static final String MAC = "00005E005301";

    @Before
    public void setUp() {
        // network is static and shared across tests, so it is cleared before the one printer is
        // added.
        ShadowEscprLibWifiDirect.network.clear();
        ShadowEscprLibWifiDirect.network.add(new ShadowEscprLibWifiDirect.Printer("EPSON PX-S000",
                InetAddress.getLoopbackAddress().getHostAddress(), "MFG:EPSON#CMD:ESCPR#MDL:PX-S000#SN:z?" + MAC, MAC, "Z1"));
    }

    /** The user joins the printer's access point in the Wi-Fi settings. */
    private void joinPrinterAp(Context context) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        // Byte 4 of MAC is 0x53, and flipping bit 0x80 gives 0xd3, hence 00:00:5e:00:d3:01.
        shadowOf(info).setBSSID("00:00:5e:00:d3:01");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        // Network id 5 matches the ConnectivityManager network added below, so both services
        // describe the same link.
        shadowOf(info).setNetworkId(5);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A connected Wi-Fi network is also registered, so checks through ConnectivityManager see
        // the link, not only WifiManager's info.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).addNetwork(ShadowNetwork.newInstance(5),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Started as the search screen starts it; the "not connected" dialog sends the user to Wi-Fi settings. */
    private ActivityConnectSimpleAP openWifiSettingsFromTheDialog() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WifiDirectPrefs.startConnect(caller, "#S " + SSID, true, 10);
        ActivityConnectSimpleAP screen = Robolectric.buildActivity(ActivityConnectSimpleAP.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The dialog fragment may appear only after the looper runs, so this idles until its tag
        // resolves.
        WifiDirectHost.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("idd_wifi_simpleap") != null);
        WifiDialogFragment dialog = (WifiDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("idd_wifi_simpleap");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a condition already true, idleUntil skips its loop and idles once, which finishes
        // the click's work.
        WifiDirectHost.idleUntil(() -> true);
        return screen;
    }

    @Test
    public void joinsThePrinterAccessPointFromSettingsAndReturnsThePrinterThere() throws Exception {
        ActivityConnectSimpleAP screen = openWifiSettingsFromTheDialog();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        joinPrinterAp(screen);
        // The result is RESULT_CANCELED even after joining, so success must come from the screen
        // checking the network, not from this code.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        WifiDirectHost.idleUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("EPSON PX-S000", shadowOf(screen).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void backFromSettingsOnAnotherNetworkEndsCancelledWithCode2() throws Exception {
        ActivityConnectSimpleAP screen = openWifiSettingsFromTheDialog();
        // No AP was joined, so the screen comes back from settings on another network.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
