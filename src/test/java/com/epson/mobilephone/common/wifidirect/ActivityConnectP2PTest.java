/*
 * Drives ActivityConnectP2P on Robolectric. setUp offers a printer peer, launches the screen the
 * way WifiDirectPrefs.startConnect does, and expects it to ask for the nearby-devices permission
 * first. The tests then grant or refuse that permission, send peer and connection broadcasts, and
 * form a group with the printer as owner. Success returns the printer's name and id, a LAN printer
 * with another MAC leaves the screen searching, and a refusal ends cancelled.
 */
package com.epson.mobilephone.common.wifidirect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import com.epson.mobilephone.common.wifidirect.permission.NearbyPermissionManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import standin.escpr.ShadowEscprLib;
import standin.wifidirect.ShadowEscprLibWifiDirect;

@RunWith(RobolectricTestRunner.class)
public class ActivityConnectP2PTest {
    /**
     * Passed to startConnect with the "#P " prefix, the same form ConnectTaskTest sees reported
     * for a P2P peer.
     */
    static final String SSID = "DIRECT-00-EPSON-EP-000";
    private WifiP2pDevice printer;
    private ActivityConnectP2P screen;
    private Intent permission;

    @Before
    public void setUp() {
        printer = new WifiP2pDevice();
        printer.deviceName = SSID;
        // P2P addresses are lowercase with colons, so the plain MAC is converted through colons.
        printer.deviceAddress = WifiDirectHost.colons(ShadowEscprLib.MAC);
        printer.primaryDeviceType = "3-0050F204-1";
        // peers is static and is what ShadowWifiP2pHost hands to requestPeers, so this printer is
        // the one discovery finds.
        ShadowWifiP2pHost.peers.add(printer);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WifiDirectPrefs.startConnect(caller, "#P " + SSID, true, 10);
        screen = Robolectric.buildActivity(ActivityConnectP2P.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The screen first asks for the nearby-devices permission, and the tests answer this
        // intent with receiveResult.
        permission = shadowOf(screen).getNextStartedActivity();
        assertEquals(NearbyPermissionManagerActivity.class.getName(), permission.getComponent().getClassName());
    }

    /** The system forms the group with the printer as owner on every channel the app opened. */
    private void groupFormed() {
        WifiP2pGroup group = new WifiP2pGroup();
        group.setOwner(printer);
        group.setNetworkName(SSID);
        ShadowWifiP2pManager host = Shadow.extract(screen.wifiP2pManager);
        host.setGroupInfo(screen.p2pChannel, group);
        // The group is set both on the screen's channel and on P2pConnectionManager's mChannel,
        // because ShadowWifiP2pHost answers requestGroupInfo per channel and either channel may
        // ask.
        host.setGroupInfo(ReflectionHelpers.getField(P2pConnectionManager.getInstance(screen), "mChannel"), group);
        screen.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
    }

    @Test
    public void connectsToThePeerAndReturnsThePrinterOnTheLink() throws Exception {
        shadowOf(screen).receiveResult(permission, Activity.RESULT_OK, null);
        // Discovery begins only after the permission result, and the static discovering flag set
        // in discoverPeers marks that point.
        WifiDirectHost.idleUntil(() -> ShadowWifiP2pHost.discovering);
        screen.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        WifiDirectHost.idleUntil(() -> screen.connectState == ConnectActivityBase.ConnectState.WIFI_CONNECTING);
        groupFormed();
        WifiDirectHost.idleUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(ShadowEscprLib.NAME, result.getStringExtra("name"));
        assertEquals(ShadowEscprLib.ID, result.getStringExtra("id"));
    }

    @Test
    public void aPrinterWithAnotherMacOnTheLinkIsNotTaken() throws Exception {
        shadowOf(screen).receiveResult(permission, Activity.RESULT_OK, null);
        ShadowEscprLibWifiDirect.network.clear();
        // The only printer on the LAN now has MAC 001122334455, not the peer's, so nothing on the
        // link matches.
        ShadowEscprLibWifiDirect.network.add(new ShadowEscprLibWifiDirect.Printer("EPSON PX-S505", java.net.InetAddress.getLoopbackAddress().getHostAddress(), "MFG:EPSON#CMD:ESCPR#MDL:PX-S505#SN:y?001122334455", "001122334455", "Y1"));
        WifiDirectHost.idleUntil(() -> ShadowWifiP2pHost.discovering);
        screen.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        WifiDirectHost.idleUntil(() -> screen.connectState == ConnectActivityBase.ConnectState.WIFI_CONNECTING);
        groupFormed();
        WifiDirectHost.idleUntil(() -> screen.connectState == ConnectActivityBase.ConnectState.PRINTER_FINDING);
        // The pause and a final idle give any late printer result time to arrive before the screen
        // is checked to be still searching.
        Thread.sleep(300);
        WifiDirectHost.idleUntil(() -> true);

        assertEquals(false, screen.isFinishing());
        assertEquals(ConnectActivityBase.ConnectState.PRINTER_FINDING, screen.connectState);
    }

    @Test
    public void refusedPermissionEndsCancelledWithCode1() {
        shadowOf(screen).receiveResult(permission, Activity.RESULT_CANCELED, null);

        assertEquals(true, screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Besides the activity result, ConnectActivityBase keeps a static resultCode, read here by
        // reflection, and a refusal sets it to 1.
        assertEquals(1, (int) ReflectionHelpers.getStaticField(ConnectActivityBase.class, "resultCode"));
    }
}
