/*
 * Connects the phone to a printer's own Wi-Fi access point, named by intent extras, and can then
 * search that network for the printer and return its details. onCreate queues a waiting dialog and
 * posts code 11; the handler's IDLE branch then either asks the user to join in Wi-Fi settings or
 * calls onResultOk, which joins by a network request, a saved profile or a permission-then-scan
 * path. Network callbacks and the scanner post codes 10 and 0 to the same handler, and
 * connectAndFindPrinter then finishes or runs FindPrinterTask, whose codes 1 and 2 come back there
 * too. The shared connectState field decides which codes the handler acts on, and all dialogs go
 * through a MessageQueueViewModel queue drained in onCreate.
 */
package com.epson.mobilephone.common.wifidirect;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.Deque;

/**
 * Implements WifiDialogListener so dialog buttons come back to onPositive and onNegative, keyed by
 * the same tag passed to createDialog.
 */
public class ActivityConnectSimpleAP extends ConnectActivityBase implements WifiDialogFragment.WifiDialogListener {
    private static final String MY_CLASS_NAME =
            ActivityConnectSimpleAP.class.getSimpleName(); 

    /**
     * WPA2 passphrase from the extras, used only when createNetwork is true, by the network
     * specifier or by addOrUpdateNetwork.
     */
    String appPassword = ""; //PASSWORD
    boolean createNetwork = false; //CREATE_NETWORK
    /**
     * Counts ASSOCIATING reports seen while WIFI_CONNECTING; nothing in this class resets it, so
     * the sixth such report in the activity's life triggers a timeout.
     */
    private int retryCount = 0;
    // -1: 未登録
    private int networkId = -1;
    /**
     * Dialog show and dismiss requests are queued here and run by the observer set up in onCreate,
     * not called directly.
     */
    private MessageQueueViewModel connectViewModel;
    /**
     * Set only by startConnectingObserver; onDestroy treats non-null as proof that networkCallback
     * was registered.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Callback of the Android 10+ requestNetwork call; while non-null, onDestroy releases the
     * request, so success paths null it to keep the network.
     */
    private ConnectivityManager.NetworkCallback requestNetworkCallback;

    /**
     * Watches every Wi-Fi network once startConnectingObserver registers it, and turns its events
     * into handler codes or timeouts.
     */
    private final ConnectivityManager.NetworkCallback networkCallback =
        new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            AppLog.logInfo(MY_CLASS_NAME, "Supplicant State Changed: State = AVAILABLE");
            // Any Wi-Fi network becoming available is not enough; only the target SSID posts code
            // 10, delayed 1000 ms.
            if(targetSsid.equals(WifiUtils.getInstance(ActivityConnectSimpleAP.this).getCurrentSsid())) {
                AppLog.logError(MY_CLASS_NAME, "Wi-Fi connected.");
                messageHandler.sendEmptyMessageDelayed(10, 1000L);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // A lost network counts as failure only while connecting; losses in other phases are
            // ignored.
            if (connectState == ConnectState.WIFI_CONNECTING){
                // タイムアウト相当
                AppLog.logInfo(MY_CLASS_NAME, "Connection lost!");
                onConnectTimeout();
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            super.onCapabilitiesChanged(network, capabilities);
            // getTransportInfo exists only from Android 10, so older versions never feed
            // supplicant states here.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiInfo wifiInfo = (WifiInfo)capabilities.getTransportInfo();
                if(null != wifiInfo) {
                    SupplicantState state = wifiInfo.getSupplicantState();
                    onSupplicantStateChanged(state);
                }
            }
        }
    };

    /**
     * Example: with retryCount at 5, a sixth ASSOCIATING while WIFI_CONNECTING makes it 6, which
     * is over 5, so the attempt times out.
     */
    private void onSupplicantStateChanged(SupplicantState state) {
        AppLog.logInfo(MY_CLASS_NAME, "Supplicant State Changed: State = " + state.toString());
        if(state == SupplicantState.ASSOCIATING && connectState == ConnectState.WIFI_CONNECTING) {
            retryCount++;
            if(retryCount > 5) {
                // タイムアウト相当
                AppLog.logInfo(MY_CLASS_NAME, "Connecting Retry timeout");
                onConnectTimeout();
            }
        }
    }

    /**
     * Codes: 11 starts, 0 is a scan result, 10 means Wi-Fi connected, 1 a found printer, 2 the end
     * of the search.
     */
    Handler messageHandler = new Handler(WifiUtils.getMainOrMyLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The switch on connectState runs first, so a code counts only in its phase; cases
            // that break fall through to the code 10 check below.
            switch(connectState) {
                case IDLE:
                    if(msg.what != 11) return;
                    // On Android 8.0 and later, an existing access point is not joined
                    // automatically; the user is asked to join it in Wi-Fi settings.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 &&	// Android 7.1.2以下は位置情報の権限チェックを飛ばす
                            !createNetwork) {           // かつSimpleApは既存AP
                        connectViewModel.enqueueShow("idd_wifi_simpleap");
                        return;
                    }
                    // Wi-Fi OFF確認
                    if(!wifiManager.isWifiEnabled()) {
                        // Wi-Fi is off, so control passes to ActivityControlWiFi with request 1
                        // and this message ends here.
                        Intent intent = new Intent(ActivityConnectSimpleAP.this,
                                ActivityControlWiFi.class);
                        startActivityForResult(intent, 1);
                        return;
                    }
                    onResultOk();
                    return;
                case WIFI_SCANNING: {
                    // Only scan results (code 0) are handled in this phase; any other code breaks
                    // to the completion check, so a code 10 here also completes.
                    if (msg.what != 0) {
                        break;
                    }
                    Bundle bundle = msg.getData();
                    // An empty result means the scanner found nothing; the state is reset to IDLE
                    // first, so onConnectTimeout skips the profile removal.
                    if (bundle == null || bundle.isEmpty()) {
                        AppLog.logWarning(MY_CLASS_NAME, "Not Found Network");
                        connectState = ConnectState.IDLE;
                        onConnectTimeout();
                        break;
                    }

                    // Results for other SSIDs are ignored, and the handler waits for further scan
                    // messages.
                    String ssid = StringUtils.stripPrefix(bundle.getString("ssid"));
                    if (targetSsid.equals(ssid)) {
                        // The connector is cancelled as soon as the target is seen, so no more
                        // scan results arrive.
                        if (wifiConnector != null) {
                            wifiConnector.cancel();
                            wifiConnector = null;
                        }

                        //接続先のSSIDが設定できたらWi-Fi接続処理を行う。
                        networkId = bundle.getInt("id");
                        // If enabling fails, the state is still WIFI_SCANNING, so onConnectTimeout
                        // leaves the profile in place even though networkId is set.
                        boolean isEnable = WifiUtils.getInstance(ActivityConnectSimpleAP.this).enableProfile(networkId, ssid);
                        if (!isEnable) {
                            onConnectTimeout();
                            break;
                        }
                        // The state changes before the observer starts, so the callbacks'
                        // WIFI_CONNECTING checks apply from the first event.
                        connectState = ConnectState.WIFI_CONNECTING;
                        startConnectingObserver();
                    }
                    break;
                }
                case WIFI_CONNECTING:
                    break;
                case PRINTER_FINDING:
                    switch (msg.what) {
                        case 1:
                            Bundle bundle = msg.getData();
                            // Results with no bundle or a missing field are dropped, and the
                            // search goes on.
                            if (bundle == null) return;

                            String printerName = bundle.getString("name");
                            String printerIp = bundle.getString("ip");
                            String printerMac = bundle.getString("id");

                            if (printerName == null || printerIp == null || printerMac == null) {
                                return;
                            }

                            AppLog.logError(MY_CLASS_NAME, "epsWrapperFindPrinter Success");

                            // The parsed MAC must equal targetName, which connectAndFindPrinter
                            // derives from the BSSID; other printers on the same access point are
                            // skipped.
                            String mac2 = MacAddressUtils.parseMacSegment(printerMac);
                            if (!targetName.equals(mac2)) {
                                AppLog.logError(MY_CLASS_NAME, "This Printer is not expected " + printerName);
                                return;
                            }
                            // The search stops before finishing, so no late code 1 or 2 reaches
                            // the handler.
                            cancelFindTask();
                            // The printer's network stays requested for the caller to print on.
                            requestNetworkCallback = null;
                            Intent intent = new Intent();
                            // The result carries the found printer's bundle, with its name, ip and
                            // id entries.
                            intent.putExtras(bundle);
                            finishWithResult(intent);
                            return;
                        case 2:
                            onConnectTimeout();
                            return;
                    }
                    return;
                default:
                    return;
            }
            // Wi-Fi接続完了
            if (msg.what == 10) {
                connectState = ConnectState.WIFI_CONNECTED;
                connectAndFindPrinter();
            }
        }
    };


    @Override
    void startConnectingObserver() {
        super.startConnectingObserver();
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        connectivityManager = getSystemService(ConnectivityManager.class);
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    @Override
    void cleanupConnection() {
        AppLog.logInfo(MY_CLASS_NAME, "Called closeWaitingDialog()");
        try {
            connectViewModel.enqueueDismiss("idd_wifi_waiting");
        } catch (IllegalArgumentException e) {
            AppLog.logInfo(MY_CLASS_NAME, "IDD_WIFI_WATING already closed");
        }
    }

    /**
     * 接続タイムアウト
     */
    @Override
    void onConnectTimeout() {

        cleanupConnection();
        Toast.makeText(this, getString(R.string.epm_sa_errmsg_timeout), Toast.LENGTH_LONG).show();

        // 接続中断処理
        if (wifiConnector != null) {
            wifiConnector.cancel();
            wifiConnector = null;
        }

        // Profileの削除
        if (connectState == ConnectState.WIFI_CONNECTING && networkId != -1) {
            //キャンセルボタン押下やデバイスWi-Fi設定画面起動時はプロファイル設定を失敗しているのでIDがない
            stopConnectingObserver();
            WifiUtils.getInstance(this).removeProfile(networkId);
            networkId = -1;
            //変更前のSSIDに接続する
            WifiUtils.getInstance(this).reconnectNetwork();
            if (connectRequested) {
                connectViewModel.enqueueShow("idd_wifi_error");
                return;
            }
        }

        AppLog.logInfo(MY_CLASS_NAME, "finish():RESULT_CANCELED");
        this.setResult(RESULT_CANCELED);
        ConnectActivityBase.setResultCode(2);
        finish();
    }

    /**
     * Maps a dialog tag to its content; an unknown tag shows nothing. All dialogs are
     * non-cancelable, so only their buttons close them, and the tag doubles as the fragment tag
     * that removeDialogFragment looks up.
     */
    private void createDialog(String removeTag) {
        WifiDialogFragment frag = null;

        switch(removeTag) {
            case "idd_wifi_simpleap":
                // Positive opens Wi-Fi settings with request 4; negative cancels with result code
                // 1.
                frag = WifiDialogFragment.newInstance(removeTag,
                    2,
                    getString(R.string.epm_sa_texsta_not_connect) + '\n' + '\n' +
                    "SSID: " + targetSsid,   // SSIDを出力
                    getString(R.string.epm_sa_textbtn_start_settings),
                    getString(R.string.epm_sa_textbtn_cancel_conn), null,
                    getString(R.string.epm_self_btn_ok));
                break;
            case "idd_wifi_profile_failed":
                // Positive opens Wi-Fi settings with request 5, which retries through onResultOk;
                // negative goes through onConnectTimeout.
                frag = WifiDialogFragment.newInstance(removeTag,
                    2,
                    getString(R.string.epm_sa_texsta_profile_failed) + '\n' + '\n' +
                    "SSID: " + targetSsid,   // SSIDを出力
                    getString(R.string.epm_sa_textbtn_create_profile),
                    getString(R.string.epm_sa_textbtn_cancel_conn), null,
                    getString(R.string.epm_self_btn_ok));
                break;
            case "idd_wifi_waiting":
                frag = WifiDialogFragment.newInstance(removeTag,
                    0,
                    getString(R.string.epm_sa_texdlg_wificonnecting));
                break;
            case "idd_wifi_error":
                // Its OK button runs the idd_wifi_error case of onPositive, which finishes with
                // RESULT_CANCELED.
                frag = WifiDialogFragment.newInstance(removeTag,
                    2,
                    getString(R.string.epm_sa_errmsg_connection),
                    null, getString(android.R.string.ok),
                    null, null);
                break;
        }

        if(frag != null) {
            frag.setCancelable(false);
            frag.show(getSupportFragmentManager(), removeTag);
        }
    }

    /**
     * Dismisses the dialog with that tag; if none is shown, nothing happens.
     */
    private void removeDialogFragment(String eventKey) {
        androidx.fragment.app.DialogFragment frag = (androidx.fragment.app.DialogFragment)getSupportFragmentManager().findFragmentByTag(eventKey);
        if( frag != null ) {
            frag.dismiss();
        }
    }

    /**
     * Stops the connecting observer, waits on a pool thread for Wi-Fi, then on the main thread
     * requests the Wi-Fi network and either finishes or starts the printer search.
     */
    void connectAndFindPrinter() {
        AppLog.logInfo(MY_CLASS_NAME, "onConnect()");
        stopConnectingObserver();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // This wait blocks, which is why it runs in doInBackground and not on the main
                // thread.
                WifiUtils.getInstance(ActivityConnectSimpleAP.this).waitForWifiConnected();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                DefaultNetworkManager.getInstance(ActivityConnectSimpleAP.this).requestWifiNetwork();
                if (retryEnabled) {
                    Toast.makeText(ActivityConnectSimpleAP.this,
                            getString(R.string.epm_sa_texsta_connected), Toast.LENGTH_SHORT).show();
                }
                // Without needinfo no printer is looked up: the result is RESULT_OK with result
                // code -1.
                if (!needInfo) {
                    cleanupConnection();
                    // The printer's network stays requested for the caller to print on.
                    requestNetworkCallback = null;
                    connectState = ConnectState.IDLE;
                    setResult(RESULT_OK);
                    ConnectActivityBase.setResultCode(-1);
                    finish();
                    return;
                }
                // A repeated call is only logged; the assignment below replaces the reference.
                if (findPrinterTask != null) {
                    AppLog.logDebug(MY_CLASS_NAME, "Already called onConnect()");
                }
                // 接続中APのBSSIDから対象プリンタのMACを求める
                String bssid = WifiUtils.getInstance(ActivityConnectSimpleAP.this).getBssid();
                // The handler's PRINTER_FINDING branch compares every found printer's parsed MAC
                // to this value.
                targetName = StringUtils.deriveInfraAddress(bssid, null);
                connectState = ConnectState.PRINTER_FINDING;
                // The handler's PRINTER_FINDING branch expects code 1 for a found printer and code
                // 2 for the end of the search.
                findPrinterTask = new FindPrinterTask(messageHandler, timeoutSeconds, 1, 2);
                findPrinterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onPositive(String eventKey) {
        switch(eventKey) {
            case "idd_wifi_simpleap":
                AppLog.logInfo(MY_CLASS_NAME, "finish():GOTO_WIFI_SETTINGS");
                WifiUtils.openWifiSettings(this, 4);
                break;
            case "idd_wifi_profile_failed":
                AppLog.logInfo(MY_CLASS_NAME, "finish():GOTO_WIFI_SETTINGS");
                WifiUtils.openWifiSettings(this, 5);
                break;
            /** 接続エラーは終了 */
            case "idd_wifi_error":
                AppLog.logInfo(MY_CLASS_NAME, "finish():RESULT_CANCELED");
                this.setResult(RESULT_CANCELED);
                ConnectActivityBase.setResultCode(2);
                finish();
                break;
        }
    }

    @Override
    public void onNeutral(String eventKey) {
        // 処理なし
    }

    /**
     * AlertDialogをオプションでキャンセルした（画面回転、Backを押した、画面外の押下）時のコールバック
     */
    @Override
    public void onDialogCancelled(String eventKey) {
    }

    @Override
    public void onNegative (String eventKey) {
        switch(eventKey) {
            /** キャンセル処理 */
            case "idd_wifi_profile_failed":
                AppLog.logInfo(MY_CLASS_NAME, "finish():RESULT_CANCELED");
                onConnectTimeout();
                // 終了ボタン押下時のエラーコードを設定する(ユーザーキャンセルは設定なしのため1)
                ConnectActivityBase.setResultCode(1);
                break;
            case "idd_wifi_simpleap":
                AppLog.logInfo(MY_CLASS_NAME, "finish():RESULT_CANCELED");
                this.setResult(RESULT_CANCELED);
                // 終了ボタン押下時のエラーコードを設定する(ユーザーキャンセルは設定なしのため1)
                ConnectActivityBase.setResultCode(1);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean bSuccess;
        switch (requestCode) {
        case 2: // 位置情報の権限要求
            // A refused permission counts as a user cancel, result code 1.
            bSuccess = (resultCode == RESULT_OK);
            if (!bSuccess) {
                cleanupConnection();
                this.setResult(RESULT_CANCELED);
                ConnectActivityBase.setResultCode(1);
                finish();
            } else {
                // Scan results come back to the handler as code 0, which is acted on only once the
                // state is WIFI_SCANNING.
                if(wifiConnector.start(1, messageHandler, 0, timeoutSeconds) == false){
                    onConnectTimeout();
                } else {
                    connectState = ConnectState.WIFI_SCANNING;
                } 
            }
            break;
        case 4: // Wi-Fi設定画面
            // Success only if the user joined the target SSID; any other network ends with result
            // code 2.
            if(targetSsid.equals(WifiUtils.getInstance(this).getCurrentSsid())) {
                //WIFI設定画面の対象SSIDが接続されていたプリンタプロファイルをONした場合
                connectAndFindPrinter();
            } else {
                //キャンセルボタン押下やデバイスWi-Fi設定画面起動時はプロファイル設定を失敗しているのでクリーンナップはいらない
                this.setResult(RESULT_CANCELED);
                ConnectActivityBase.setResultCode(2);
                finish();
            }
            break;
        case 5: //CREATE_NETWORK時
            // Request 5 retries the whole connection from the start.
            onResultOk();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //AlertDialogFragmentの表示/削除を行うキューを作成
        connectViewModel = new ViewModelProvider(this).get(MessageQueueViewModel.class);
        connectViewModel.getLiveData().observe(this, new Observer<Deque<String[]>>() {
            @Override
            public void onChanged(Deque<String[]> mLiveData) {
                // One queued event is taken per LiveData change: events[0] is the dialog tag,
                // events[1] either do_show or do_dismiss.
                String[] events = connectViewModel.pollMessage();
                if(events != null) {
                    String eventKey = events[0];
                    String message = events[1];

                    if(message.equals("do_show")) {
                        createDialog(eventKey);
                    }

                    if(message.equals("do_dismiss")) {
                        removeDialogFragment(eventKey);
                    }
                }
            }
        });
        // Queued before the extras are read; cleanupConnection is what dismisses it.
        connectViewModel.enqueueShow("idd_wifi_waiting");

        Bundle extras = getIntent().getExtras();
        // Defaults when an extra is absent: timeout 30 seconds, connect toast on, and showerror,
        // create and needinfo off.
        if (extras != null) {
            //Wi-Fi Dialog 出力オプション
            targetSsid = extras.getString("com.epson.iprint.wifidirect.apname");
            appPassword = extras.getString("com.epson.iprint.wifidirect.appass");
            connectRequested = extras.getBoolean("com.epson.iprint.wifidirect.showerror", false);
            retryEnabled = extras.getBoolean("com.epson.iprint.wifidirect.showconnecttip", true);
            createNetwork = extras.getBoolean("com.epson.iprint.wifidirect.create", false);
            needInfo = extras.getBoolean("com.epson.iprint.wifidirect.needinfo", false);
            timeoutSeconds = extras.getInt("com.epson.iprint.wifidirect.timeout", 30);
        }

        AppLog.logError(MY_CLASS_NAME, "Starting connect :" + targetSsid + " timeout = " + timeoutSeconds);
        // The IDLE branch acts only on code 11, so this message starts the whole flow.
        messageHandler.sendEmptyMessage(11);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer callback if it was registered, and releases any network request
        // not kept by a success path.
        super.onDestroy();
        if(connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        if(requestNetworkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .unregisterNetworkCallback(requestNetworkCallback);
            requestNetworkCallback = null;
        }
    }

    @Override
    protected void onResultOk() {
        // すでにSimpleAPに接続済みの場合Info取得に進む
        if(targetSsid.equals(WifiUtils.getInstance(this).getCurrentSsid())) {
            AppLog.logInfo(MY_CLASS_NAME, "Already Connected!!");
            connectState = ConnectState.WIFI_CONNECTING;
            messageHandler.sendEmptyMessage(10);
            return;
        }

        // P2P swipe
        if(P2pConnectionManager.getInstance(this).isConnected()) {
            // An active Wi-Fi Direct group is removed before joining the access point.
            P2pConnectionManager.getInstance(this).removeGroup();
        }

        // 接続処理
        if(createNetwork) {
            // From Android 10 the app asks for its own network; success arrives as onAvailable
            // (code 10), failure as onUnavailable (timeout).
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiNetworkSpecifier.Builder specifierBuilder = WifiSpecifierFactory.createBuilder();
                specifierBuilder.setSsid(targetSsid);
                specifierBuilder.setWpa2Passphrase(appPassword);
                WifiNetworkSpecifier wifiNetworkSpecifier = specifierBuilder.build();
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                // The capability is dropped so that a printer access point without internet can
                // satisfy the request.
                builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.setNetworkSpecifier(wifiNetworkSpecifier);
                NetworkRequest request = builder.build();

                ConnectivityManager connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);

                requestNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        AppLog.logInfo(MY_CLASS_NAME, "onAvailable()");
                        messageHandler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        AppLog.logInfo(MY_CLASS_NAME, "onUnavailable()");
                        onConnectTimeout();
                    }

                    // Loss and block changes are only logged; after success the flow no longer
                    // depends on this callback.
                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        AppLog.logInfo(MY_CLASS_NAME, "onLost()");
                    }

                    @Override
                    public void onBlockedStatusChanged(Network network, boolean blocked) {
                        super.onBlockedStatusChanged(network, blocked);
                        AppLog.logInfo(MY_CLASS_NAME, "onBlockedStatusChanged()");
                    }
                };
                connectivityManager.requestNetwork(request, requestNetworkCallback);
            } else {
                // Before Android 10 a saved profile is added; -1 shows the profile-failed dialog
                // instead of connecting.
                networkId = WifiUtils.getInstance(this).addOrUpdateNetwork(targetSsid, appPassword);
                if (networkId == -1) {
                    connectViewModel.enqueueShow("idd_wifi_profile_failed");
                    return;
                }
                startConnectingObserver();
            }
            // Both create paths end here in the connecting state, which the callbacks and timeout
            // checks rely on.
            connectState = ConnectState.WIFI_CONNECTING;
        } else {
            // Joining an existing access point needs the location permission first; a granted
            // result starts the scan through request 2.
            ActivityRequestLocationPermission.launchForResult(this, 2);
        }
    }
}
