package com.epson.nenga.print.printsetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.widget.ListView;

import com.epson.mobilephone.common.wifidirect.ActivityConnectP2P;
import com.epson.mobilephone.common.wifidirect.ShadowWifiP2pHost;
import com.epson.nenga.print.PrintTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res2.ResourceIdTable;
import printer.ui.PrinterInfoParcel;

@RunWith(RobolectricTestRunner.class)
public class WifiDirectSearchTest {
    /** A printer nearby that only Wi-Fi Direct reaches is listed beside the LAN printer; a tap connects to it. */
    @Test
    public void aWifiDirectPrinterIsListedAndATapStartsTheP2pConnection() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
        PrintTestSupport.wireService();
        WifiP2pDevice nearby = new WifiP2pDevice();
        nearby.deviceName = "DIRECT-22-EPSON-PX-000";
        nearby.deviceAddress = "00:00:5e:00:53:22";
        nearby.primaryDeviceType = "3-0050F204-1";
        ShadowWifiP2pHost.peers.add(nearby);
        SearchPrinterScr screen = Robolectric.buildActivity(SearchPrinterScr.class).setup().get();
        PrintTestSupport.waitFor(() -> ShadowWifiP2pHost.discovering);
        screen.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        ListView list = screen.findViewById(ResourceIdTable.printerList);
        PrintTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        int p2p = ((PrinterInfoParcel) list.getAdapter().getItem(0)).getIp().startsWith("#P ") ? 0 : 1;
        shadowOf(list).performItemClick(p2p);
        PrintTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        Intent connect = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActivityConnectP2P.class.getName(), connect.getComponent().getClassName());
        assertEquals("DIRECT-22-EPSON-PX-000", connect.getStringExtra("com.epson.iprint.wifidirect.apname"));
        assertEquals(true, connect.getBooleanExtra("com.epson.iprint.wifidirect.needinfo", false));
    }
}
