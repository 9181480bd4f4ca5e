/*
 * End-to-end test of choosing a printer reachable only over Wi-Fi Direct. One peer is placed in
 * ShadowWifiP2pHost.peers and one printer in ShadowEscprLibWifiDirect.network. SearchPrinterScr
 * then lists a "#P " entry beside the loopback LAN printer, and a tap starts ActivityConnectP2P.
 * The test drives that activity's discovery and group forming with broadcasts and
 * ShadowWifiP2pManager group info, and passes its result back to the search screen. Private fields
 * are read by name through ReflectionHelpers, so renaming connectState, wifiP2pManager, p2pChannel
 * or mChannel breaks the test.
 */
package com.epson.nenga.print.printsetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.epson.mobilephone.common.wifidirect.ActivityConnectP2P;
import com.epson.mobilephone.common.wifidirect.P2pConnectionManager;
import com.epson.mobilephone.common.wifidirect.ShadowWifiP2pHost;
import com.epson.nenga.print.PrintTestSupport;
import com.epson.nenga.view.activity.TopMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

import app.res2.ResourceIdTable;
import printer.ui.PrinterInfoParcel;
import standin.wifidirect.ShadowEscprLibWifiDirect;

@RunWith(RobolectricTestRunner.class)
public class WifiDirectSearchTest {
    /**
     * The id given to the Wi-Fi Direct printer, and expected back in the saved preferences.
     */
    private static final String ID = "MFG:EPSON#CMD:ESCPR#MDL:PX-000#SN:x?00005E005322";

    /**
     * A printer nearby that only Wi-Fi Direct reaches is listed beside the LAN printer (once); a tap connects
     * to it, and the printer found on the link becomes the printer of the print settings and the top menu.
     */
    @Test
    public void aWifiDirectPrinterIsListedAndATapStartsTheP2pConnection() throws Exception {
        PrintTestSupport.wireService();
        WifiP2pDevice nearby = new WifiP2pDevice();
        nearby.deviceName = "DIRECT-22-EPSON-PX-000";
        nearby.deviceAddress = "00:00:5e:00:53:22";
        nearby.primaryDeviceType = "3-0050F204-1";
        ShadowWifiP2pHost.peers.add(nearby);
        // The static network list outlives single tests, so it is cleared before this printer is
        // added.
        ShadowEscprLibWifiDirect.network.clear();
        // The printer's address differs from the loopback LAN address, so listed can tell the LAN
        // and Wi-Fi Direct entries apart by prefix.
        ShadowEscprLibWifiDirect.network.add(new ShadowEscprLibWifiDirect.Printer("EPSON PX-000", "192.168.49.1", ID, "00005E005322", "X22"));
        // The search screen first asks for nearby devices; the user allows it.
        ActivityController<SearchPrinterScr> controller = Robolectric.buildActivity(SearchPrinterScr.class).setup().pause();
        SearchPrinterScr screen = controller.get();
        Intent permission = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
        shadowOf(screen).receiveResult(permission, Activity.RESULT_OK, null);
        controller.resume();
        // The peers-changed broadcast below only has an effect once discovery is running, hence
        // the wait.
        PrintTestSupport.waitFor(() -> ShadowWifiP2pHost.discovering);
        screen.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        ListView list = screen.findViewById(ResourceIdTable.printerList);
        String lan = InetAddress.getLoopbackAddress().getHostAddress();
        // Waits for exactly one "#P " entry and at least one LAN entry. The assertion after it
        // rules out the LAN printer being listed twice.
        PrintTestSupport.waitFor(() -> listed(list, "#P ") == 1 && listed(list, lan) > 0);
        assertEquals(1, listed(list, lan));

        // The list order is not fixed. With one "#P " entry and one LAN entry there are two items,
        // so the Wi-Fi Direct one is at 0 or else at 1.
        int p2p = ((PrinterInfoParcel) list.getAdapter().getItem(0)).getIp().startsWith("#P ") ? 0 : 1;
        shadowOf(list).performItemClick(p2p);
        // The connection screen may start later. peek waits without taking the intent, which the
        // next line then takes.
        PrintTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        Intent connect = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActivityConnectP2P.class.getName(), connect.getComponent().getClassName());
        // The peer's device name is passed as the access point name, and needinfo asks the
        // connection to return the printer's details.
        assertEquals("DIRECT-22-EPSON-PX-000", connect.getStringExtra("com.epson.iprint.wifidirect.apname"));
        assertEquals(true, connect.getBooleanExtra("com.epson.iprint.wifidirect.needinfo", false));

        // The connection: allowed again, the peer found, the group formed with the printer as owner.
        ActivityConnectP2P connecting = Robolectric.buildActivity(ActivityConnectP2P.class, connect).setup().get();
        // The first activity ActivityConnectP2P starts is answered with RESULT_OK, as the comment
        // above describes.
        shadowOf(connecting).receiveResult(shadowOf(connecting).getNextStartedActivity(), Activity.RESULT_OK, null);
        PrintTestSupport.waitFor(() -> ShadowWifiP2pHost.discovering);
        connecting.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        // The cast to Object makes the call resolve to String.valueOf(Object), so a null or an
        // enum state both compare as text.
        PrintTestSupport.waitFor(() -> "WIFI_CONNECTING".equals(String.valueOf((Object) ReflectionHelpers.getField(connecting, "connectState"))));
        WifiP2pGroup group = new WifiP2pGroup();
        group.setOwner(nearby);
        group.setNetworkName(nearby.deviceName);
        // Group info is set on the activity's own channel and on P2pConnectionManager's channel,
        // so either one asking for the group finds the printer as owner.
        ShadowWifiP2pManager host = Shadow.extract(ReflectionHelpers.getField(connecting, "wifiP2pManager"));
        host.setGroupInfo(ReflectionHelpers.getField(connecting, "p2pChannel"), group);
        host.setGroupInfo(ReflectionHelpers.getField(P2pConnectionManager.getInstance(connecting), "mChannel"), group);
        // The connection-changed broadcast leads the connection to read the group just set and
        // finish.
        connecting.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
        PrintTestSupport.waitFor(connecting::isFinishing);
        // The connection's result is handed back to the search screen by hand, with the intent it
        // was started with.
        shadowOf(screen).receiveResult(connect, shadowOf(connecting).getResultCode(), shadowOf(connecting).getResultIntent());
        PrintTestSupport.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SharedPreferences prefs = screen.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
        assertEquals("EPSON PX-000", prefs.getString("PRINTER_NAME", null));
        assertEquals(ID, prefs.getString("PRINTER_ID", null));
        // The top menu, its servers at a loopback port nobody listens on.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // commit() writes synchronously, so the URLs are in place before the top menu is built.
        PreferenceManager.getDefaultSharedPreferences(screen).edit()
                .putString("BackendServerUrlKey", "http://127.0.0.1:" + closedPort)
                .putString("ContentServerUrlKey", "http://127.0.0.1:" + closedPort).commit();
        TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        // The top menu shows the name of the printer found on the link, as saved by the search.
        assertEquals("EPSON PX-000", ((TextView) top.findViewById(ResourceIdTable.printerNameText)).getText().toString());
    }

    /** How many entries of the list have an address that starts so. */
    private static int listed(ListView list, String address) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            n += ((PrinterInfoParcel) list.getAdapter().getItem(i)).getIp().startsWith(address) ? 1 : 0;
        }
        return n;
    }
}
