/*
 * Runs one printer search at a time over two channels: Wi-Fi scan results for DIRECT- style SSIDs
 * that already have a saved network, and Wi-Fi P2P peer discovery for printer or scanner devices.
 * start() stores the caller's Handler and message code, starts an overall timeout and registers a
 * broadcast receiver for each requested channel. It then runs the first scan pass and queues the
 * first discovery request. Each accepted device is reported once per run as a message carrying a
 * Bundle, and the end of the search as an empty message with the same code. The state bit field
 * tracks which channels are active. interrupt() tears everything down and clears state; it is
 * reached by the timeout, by cancel(), by the last scan pass when no P2P bits are set, or by a
 * failed discovery while state is zero.
 */
package com.epson.mobilephone.common.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConnectTask {
    private final static String TAG = "SearchWiFiDirectPrinterTask";

    /**
     * Number of scan-result passes before the Wi-Fi channel is finished; the first pass reads the
     * cached results and each later one follows a startScan() request.
     */
    private final static int MAX_RETRY_SCANING = 5;

    /**
     * Elapsed-realtime milliseconds of the latest scan-result pass, shared across instances.
     */
    protected static long lastScanTime = 0 ;

    private final int baseFlags = 0;

    /**
     * Holds the application context set in the constructor, so the singleton does not keep an
     * Activity alive.
     */
    Context context = null;
    WifiManager wifiManager = null;
    WifiP2pManager p2pManager = null;
    WifiP2pManager.Channel p2pChannel = null;
    ScanningObserver scanningObserver = new ScanningObserver();
    ScanResultsReceiver scanResultsReceiver = null;
    PeersChangedReceiver peersReceiver = null;
    /**
     * Receives every result: one message with data per found device, and an empty message when the
     * search ends, all using resultWhat.
     */
    Handler resultHandler = null;
    int resultWhat = 0;
    int timeoutSeconds = 15;
    /**
     * Counts scan-result passes in the current run; start() resets it, and it is compared with
     * MAX_RETRY_SCANING and with 3 for the age filter.
     */
    int scanRetries = 0;
    int statusCounter = 0;
    /**
     * Bit field of active channels: 1 for the Wi-Fi scan, and 0x02 and 0x20 copied from searchMode
     * once peer discovery succeeds. Zero means nothing is running and start() may begin a new run.
     * It is written from broadcast, handler and AsyncTask callbacks.
     */
    volatile int state = 0;
    /**
     * Prefixed names already reported in this run, so a device seen again in a later pass or peers
     * broadcast is not sent twice; start() clears it.
     */
    ArrayList foundSsids = new ArrayList<String>();
    boolean retryScheduled = false; // P2P接続を切断して検索のやり直しをスケジュールしたかどうか。
    int searchMode = 0; // 検索モードのフラグ (1: インフラ, 0x02: P2Pプリンター, 0x20: P2Pスキャナー)

    /**
     * Single shared instance handed out by getInstance().
     */
    private static ConnectTask instance = null;


    // 検索全体のタイムアウト監視
    class ScanningObserver {
        AsyncTask task = null;

        /**
         * Sleeps in 100 ms steps until timeoutMs has elapsed and checks for cancellation after
         * each step; for example, 15000 ms gives 150 steps. Any running timer is cancelled first.
         */
        void startTimer(final int timeoutMs) {
            cancelTask();

            AppLog.logInfo(TAG, "Start ScanningObserver");
            task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... v) {
                    try {
                        int tick = 0;
                        while (tick < timeoutMs) {
                            Thread.sleep(100);
                            tick += 100;
                            if (isCancelled()) {
                                return null;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void v) {
                    AppLog.logError(TAG, "Timeout ScanningObserver");
                    resultHandler.sendEmptyMessage(resultWhat);
                    interrupt();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Only a RUNNING task that is not yet cancelled gets cancelled, and its thread is not
         * interrupted; the loop notices the cancellation within one 100 ms step.
         */
        void cancelTask() {
            if (task == null) {
                return;
            }
            if (task.getStatus() != AsyncTask.Status.RUNNING) {
                return;
            }
            if (!task.isCancelled()) {
                AppLog.logInfo(TAG, "Stop ScanningObserver");
                task.cancel(false);
            }
        }
    }

    // Infra
    class ScanResultsReceiver extends BroadcastReceiver {
        /**
         * Every scan-results broadcast counts as one pass in processScanResults(), whether or not
         * it brings new networks.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                AppLog.logInfo(TAG, "Scan Results Available");
                processScanResults();
            }
        }
    }

    // P2P
    class PeersChangedReceiver extends BroadcastReceiver {
        /**
         * Each peers-changed broadcast asks the P2P framework for the current peer list and
         * filters it. Accepted devices are passed to addFoundPrinter() with a "#P " prefix,
         * network id -1 and their P2P address.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (!action.equals(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)) {
                return;
            }
            if (p2pManager != null) {
                p2pManager.requestPeers(p2pChannel, new WifiP2pManager.PeerListListener() {
                    @Override
                    public void onPeersAvailable(WifiP2pDeviceList peers) {
                        if (peers == null) {
                            return;
                        }
                        Collection<WifiP2pDevice> deviceList = peers.getDeviceList();
                        if (deviceList.size() == 0) {
                            AppLog.logInfo(TAG, "No devices found");
                            return;
                        }
                        for (WifiP2pDevice device : deviceList) {
                            // Devices without a usable name are skipped, since the name becomes
                            // the reported key.
                            if ((device.deviceName == null) || device.deviceName.trim().isEmpty()) {
                                AppLog.logDebug(TAG, "deviceName is empty" + device.deviceAddress);
                                continue;
                            }
                            // A peer counts as a scanner only when scanner search (0x20) is on,
                            // its WPS primary device type is a scanner, and its name has the
                            // DIRECT-xx- form, e.g. "DIRECT-AB-Scan".
                            boolean isScanner = ((searchMode & 0x20)
                                    != 0
                                    && P2pConnectionManager.WpsDeviceTypeParser.isScannerDevice(device.primaryDeviceType)
                                    && device.deviceName.matches("^DIRECT-..-.*"));
                            // A peer is kept when printer search (0x02) is on and its type is a
                            // printer, or when it qualified as a scanner above; every other peer
                            // is skipped.
                            if (((searchMode & 2) == 0 || !P2pConnectionManager.WpsDeviceTypeParser.isPrinterDevice(device.primaryDeviceType)) && !isScanner) {
                                AppLog.logError(TAG, "Category Not expected " + device.deviceName);
                                continue;
                            }
                            // The exclusion list is keyed by infrastructure address, so the P2P
                            // address is converted first, using the device name.
                            String addrInfra = StringUtils.deriveInfraAddress(device.deviceAddress, device.deviceName);
                            if (MacAddressFilter.getInstance(context).isExcluded(addrInfra)) {
                                AppLog.logError(TAG, "Excluded Printer " + device.deviceName);
                                continue;
                            }
                            addFoundPrinter(StringUtils.addPrefix(device.deviceName, StringUtils.NetworkMode.WiFiP2P), -1, device.deviceAddress);
                        }
                        AppLog.logError(TAG, "Continue discover Peers()");
                    }
                });
            }
        }
    }

    /**
     * The P2P channel is created on the main looper. Without a P2P service, p2pManager and
     * p2pChannel stay null and start() skips its P2P branch.
     */
    private ConnectTask(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.p2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        if (p2pManager != null) {
            p2pChannel = p2pManager.initialize(context, context.getMainLooper(), null);
        }
    }

    /**
     * Later calls return the first instance and ignore their context.
     */
    public static ConnectTask getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new ConnectTask(context);
        return instance;
    }

    // インフラ(SimpleAP)のスキャン結果を処理する
    private void processScanResults() {
        // One pass over the cached Wi-Fi scan results. DIRECT- SSIDs that match a saved network
        // are reported with a "#S " prefix, their network id and their BSSID. After the pass,
        // either another scan is requested or, after five passes, the Wi-Fi channel is closed.
        long now = SystemClock.elapsedRealtime();

        List<ScanResult> scanResults = new ArrayList<ScanResult>();
        // If the scan results cannot be read, the pass goes on with the empty list and still
        // counts toward the five passes.
        try {
            scanResults = wifiManager.getScanResults();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (scanResults.size() != 0) {
            for (ScanResult scanResult : scanResults) {
                // In the first three passes, results older than 30 s are dropped.
                // ScanResult.timestamp is in microseconds since boot, so dividing by 1000 makes it
                // comparable with elapsedRealtime(). For example, timestamp 50,000,000 µs becomes
                // 50,000 ms; with now = 85,000 the age is 35,000 ms, so the entry is skipped. From
                // the fourth pass on, all entries are kept.
                if (scanRetries < 3) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                        // 新しいメソッド
                        long timestamp = scanResult.timestamp / 1000;
                        if (now - timestamp >= 30000) {
                            AppLog.logDebug(TAG, "onScanResultAvailable, Ignore for timeout : " + "SSID =" + scanResult.getWifiSsid().toString() + " past " + (now - timestamp) + " msec");
                            continue;
                        }
                    } else {
                        // 旧メソッド
                        long timestamp = scanResult.timestamp / 1000;
                        if (now - timestamp >= 30000) {
                            AppLog.logDebug(TAG, "onScanResultAvailable, Ignore for timeout : " + "SSID =" + scanResult.SSID + " past " + (now - timestamp) + " msec");
                            continue;
                        }
                    }
                }
                // getWifiSsid() is used from API 33 (TIRAMISU) on, and the SSID field before that;
                // surrounding quotes are removed in both cases.
                String ssid;
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    ssid = WifiUtils.stripQuotes(scanResult.getWifiSsid().toString());
                } else {
                    ssid = WifiUtils.stripQuotes(scanResult.SSID);
                }
                if (StringUtils.isDirectSsid(ssid)) {
                    // Only DIRECT- SSIDs whose findNetworkId() result is not -1 are reported, so
                    // every infra result carries a network id.
                    int netId = WifiUtils.getInstance(context).findNetworkId(ssid);
                    if (netId != -1) {
                        addFoundPrinter(StringUtils.addPrefix(ssid, StringUtils.NetworkMode.SimpleAP), netId, scanResult.BSSID);
                    }
                }
            }
        }

        lastScanTime = now;

        // Passes 1 to 4 request a fresh scan, whose broadcast triggers the next pass; the fifth
        // pass ends the Wi-Fi channel. Trace: start() runs pass 1 (scanRetries becomes 1), and
        // four broadcasts then bring it to 5.
        if (++scanRetries < MAX_RETRY_SCANING) {
            AppLog.logError(TAG, "Retry startScan()");
            // Retry Scanning
            wifiManager.startScan();
        } else {
            AppLog.logError(TAG, "MAX_RETRY_SCANING");
            unregisterScanReceiver();
            // Only the Wi-Fi bit is cleared. If discovery has set P2P bits, the search continues
            // until the timeout or interrupt(); otherwise the end message is sent now.
            state &= ~1;
            if (state == 0) {
                resultHandler.sendEmptyMessage(resultWhat);
                interrupt();
            }
        }
    }

    // P2P受信機の登録を解除する
    private void unregisterPeersReceiver() {
        if (peersReceiver != null) {
            try {
                // The receiver may already be unregistered; the resulting IllegalArgumentException
                // is logged, and the field is still cleared.
                context.unregisterReceiver(peersReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            peersReceiver = null;
        }
    }

    // インフラ受信機の登録を解除する
    private void unregisterScanReceiver() {
        if (scanResultsReceiver != null) {
            try {
                context.unregisterReceiver(scanResultsReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            scanResultsReceiver = null;
        }
    }

    /**
     * Ends the current search without sending any message. It drops pending retry messages,
     * cancels the timer, stops peer discovery, removes both receivers and resets state, so start()
     * can run again.
     */
    public void interrupt() {
        AppLog.logInfo(TAG, "interrupt()");
        if (retryHandler != null) {
            retryHandler.removeMessages(0);
        }
        scanningObserver.cancelTask();
        if (p2pManager != null && p2pChannel != null) {
            AppLog.logInfo(TAG, "stopPeerDiscovery");
            p2pManager.stopPeerDiscovery(p2pChannel, null);
        }
        unregisterScanReceiver();
        unregisterPeersReceiver();
        state = 0;
    }

    public void cancel() {
        interrupt();
    }

    /**
     * Reports each name once per run. The stored record for the prefixed name supplies ssid and
     * deviceId; without one, a record is built whose deviceId is the normalized name. The Bundle
     * carries ssid, name, id (network id, -1 for P2P), addr_p2p (the given BSSID or P2P address)
     * and addr_infra.
     */
    void addFoundPrinter(String ssid, int netId, String bssid) {
        if (foundSsids.contains(ssid)) {
            return;
        }
        foundSsids.add(ssid);

        SimpleApInfoDb.SimpleApInfo info = SimpleApInfoDb.findInfo(context, ssid);
        if (info == null) {
            info = new SimpleApInfoDb.SimpleApInfo();
            info.ssid = ssid;
            info.deviceId = StringUtils.getInstance(context).normalizeName(info.ssid);
        }
        Message msg = Message.obtain();
        msg.what = resultWhat;
        Bundle data = new Bundle();
        data.putString("ssid", info.ssid);
        data.putString("name", info.deviceId);
        data.putInt("id", netId);
        data.putString("addr_p2p", bssid);
        // For infrastructure results (netId set), the infra address is derived with no name, which
        // clears the locally administered bit and flips bit 0x80 of the fifth byte. For P2P
        // results, the SSID decides whether the fifth-byte flip happens.
        if (-1 != netId) {
            data.putString("addr_infra", StringUtils.deriveInfraAddress(bssid, null));
        } else {
            data.putString("addr_infra", StringUtils.deriveInfraAddress(bssid, info.ssid));
        }
        AppLog.logInfo(TAG, "onFindPrinterResult() data = " + data.getString("ssid") + "/" + data.getString("name") + "/" + data.getString("addr_infra") + "/" + data.getString("addr_p2p"));

        msg.setData(data);
        resultHandler.sendMessage(msg);
    }

    /**
     * Returns true when a run is already active (the new arguments are then ignored) or when the
     * search started. It returns false only when Wi-Fi is off; the handler, code and timeout have
     * still been stored by then. mode uses the searchMode bits, and timeoutSec is in seconds, e.g.
     * 15 gives a 15000 ms timer.
     */
    boolean start(int mode, Handler handler, int what, int timeoutSec) {
        if (state != 0) {
            AppLog.logInfo(TAG, "Already started");
            return true;
        }
        AppLog.logInfo(TAG, "start()");
        resultHandler = handler;
        resultWhat = what;
        timeoutSeconds = timeoutSec;

        if (!wifiManager.isWifiEnabled()) {
            return false;
        }

        foundSsids.clear();
        scanRetries = 0;
        statusCounter = 0;
        scanningObserver.startTimer(timeoutSeconds * 1000);
        if ((mode & 1) != 0) {
            scanResultsReceiver = new ScanResultsReceiver();
            context.registerReceiver(scanResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            state |= 1;
            // The first pass runs at once on the cached results, before any broadcast arrives.
            processScanResults();
        }
        // 0x22 selects P2P when either printer (0x02) or scanner (0x20) search is requested; any
        // leftover peers receiver is removed before a new one is registered.
        if ((mode & 0x22) != 0) {
            if (p2pManager != null && p2pChannel != null) {
                unregisterPeersReceiver();
                peersReceiver = new PeersChangedReceiver();
                context.registerReceiver(peersReceiver, new IntentFilter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
                retryScheduled = false;
                // Discovery begins when retryHandler processes this message on its looper, not
                // inside start().
                retryHandler.sendEmptyMessage(0);
            }
        }
        // Set after the discovery request is queued; the peers filter and the onSuccess state
        // update read it later.
        searchMode = mode;
        return true;
    }

    /**
     * Message 0 requests peer discovery. If the current P2P connection is to an excluded device,
     * retryScheduled is set first, so a BUSY failure will not disconnect it. On success, the
     * requested P2P bits are added to state. The handler is bound to the Looper of the thread that
     * created this object.
     */
    Handler retryHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                P2pConnectionManager.P2pConnectionInfo cinfo = P2pConnectionManager.getInstance(context).getConnectionInfo();
                if (cinfo != null) {
                    String addrInfra = StringUtils.deriveInfraAddress(cinfo.deviceAddress, cinfo.deviceName);
                    if (MacAddressFilter.getInstance(context).isExcluded(addrInfra)) {
                        retryScheduled = true;
                    }
                }
                p2pManager.discoverPeers(p2pChannel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        AppLog.logInfo(TAG, "discoverPeers Start");
                        state |= (searchMode & 0x22);
                    }

                    @Override
                    public void onFailure(int i) {
                        switch (i) {
                            case WifiP2pManager.P2P_UNSUPPORTED:
                                AppLog.logDebug(TAG, "P2P_Operation P2P_UNSUPPORTED");
                                break;
                            case WifiP2pManager.BUSY:
                                AppLog.logDebug(TAG, "P2P_Operation BUSY");
                                // P2P接続を切断して再度検索する
                                if (!retryScheduled && P2pConnectionManager.getInstance(context).isConnected()) {
                                    AppLog.logDebug(TAG, "Disconnect P2P and And Retry");
                                    P2pConnectionManager.getInstance(context).removeGroup();
                                    retryScheduled = true;
                                    retryHandler.sendEmptyMessageDelayed(0, 1000);
                                    return;
                                } else {
                                    break;
                                }
                            case WifiP2pManager.ERROR:
                                AppLog.logDebug(TAG, "P2P_Operation ERROR");
                                break;
                            default:
                                AppLog.logDebug(TAG, "P2P_Operation Fail");
                                break;
                        }
                        // A failed discovery ends the search only when no channel is active; while
                        // the Wi-Fi scan still runs, its own completion or the timeout ends the
                        // search.
                        if (state == 0) {
                            resultHandler.sendEmptyMessage(resultWhat);
                            interrupt();
                        }
                    }
                });
            }
            return true;
        }
    });

}
