/*
 * Connects the phone to a printer's Wi-Fi Direct group, named by the starting intent, and can then
 * search for the printer and return its details. onCreate reads the intent extras, queues a
 * waiting dialog and asks for the Nearby or location permission. A granted result posts message
 * 11. The handler then either opens the Wi-Fi enabling screen or calls onResultOk, which leads to
 * startConnection and a peer scan. A scan hit builds a WifiP2pConfig and posts message 12 to
 * connect, and the broadcast receiver posts message 10 once the group is confirmed, which runs
 * onConnected and the printer search. The handler and every callback share the connectState field,
 * and any failure ends in onConnectTimeout.
 */
package com.epson.mobilephone.common.wifidirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.Observer;

import com.epson.mobilephone.common.wifidirect.permission.NearbyPermissionManagerActivity;

import java.util.Deque;

/**
 * Implements the dialog listener so that button presses on the waiting and error dialogs come back
 * to onPositive. Fields such as connectState, wifiConnector, targetSsid, targetName, needInfo and
 * timeoutSeconds are not declared here, so they come from ConnectActivityBase.
 */
public class ActivityConnectP2P extends ConnectActivityBase implements WifiDialogFragment.WifiDialogListener {
    private static final String TAG = "ActivityConnectP2P";

    /**
     * The manager and channel are set in onCreate. If either stays null, onCreate goes straight to
     * the timeout path.
     */
    WifiP2pManager            wifiP2pManager = null;           // P2P機能ハンドル
    WifiP2pManager.Channel    p2pChannel     = null;           // 接続用チャンネル
    /**
     * Non-null only between startConnectingObserver and stopConnectingObserver. Nulling it on stop
     * makes a second stop call do nothing.
     */
    ConnectionStateReceiver   connectionReceiver= null;        // 接続状態変化監視用BroadcastReceiver
    /**
     * Built from a matching scan result. Its deviceAddress is what the receiver compares with the
     * group's device. onConnectTimeout nulls it, which also stops pending BUSY retries.
     */
    private WifiP2pConfig p2pConfig      = null;               // 接続要求
    /**
     * Counts restarts after an ERROR failure from connect(). When it is 0 to 4 the flow restarts
     * and the count goes up, so from the sixth ERROR on the code goes to the timeout path.
     */
    private int           retryCount     = 0;
    /**
     * Holds show and dismiss commands for dialogs. The observer registered in onCreate carries
     * them out.
     */
    private MessageQueueViewModel dialogViewModel;

    // 接続状態変化監視用Broadcastreceiver
    class ConnectionStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Debug
            AppLog.logInfo(TAG, "WiFiDirectBroadcastReceiver:onReceive() action = "+action);

            if(action == null) return;
            if(action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
                if(wifiP2pManager == null) return;

                // グループの状態を取得して接続先の確認を行う
                wifiP2pManager.requestGroupInfo(p2pChannel, new WifiP2pManager.GroupInfoListener() {
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        WifiP2pDevice targetDevice = P2pConnectionManager.getInstance(getBaseContext()).getTargetDevice(group);

                        // Debug
                        AppLog.logInfo(TAG, "EXTRA_WIFI_P2P_GROUP = "+group);

                        if(targetDevice == null)                                  return;
                        // Changes to groups with other peers, and events that arrive after
                        // p2pConfig was cleared by a timeout, are ignored here.
                        if(p2pConfig == null || !p2pConfig.deviceAddress.equals(targetDevice.deviceAddress))
                                                                                  return;

                        // Debug
                        AppLog.logInfo(TAG, "P2P Established "+targetDevice.deviceName);


                        // Once the link is up the scan connector is cancelled and nulled, so
                        // onConnectTimeout will not cancel it again.
                        if(wifiConnector != null) {
                            wifiConnector.cancel();
                            wifiConnector = null;
                        }
                        // Message 10 arrives while the state is WIFI_CONNECTING. That state breaks
                        // out of the first switch, so the second switch handles it and calls
                        // onConnected.
                        handler.sendEmptyMessage(10);
                    }
                });
            }
        }
    }

    /**
     * Dispatches in two stages. The first switch on connectState handles the messages that belong
     * to a state and returns. Only WIFI_SCANNING and WIFI_CONNECTING can break into the second
     * switch on msg.what, so messages 10 and 12 act only in those states. Message codes used: 0
     * scan result, 1 printer found, 2 search timeout, 10 connected, 11 permission granted, 12
     * connect request.
     */
    Handler   handler = new Handler(WifiUtils.getMainOrMyLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(connectState) {
                case IDLE:
                    //
                    // アクセスポイントへの接続をリクエスト(権限をもつActivity経由)
                    //
                    switch(msg.what) {
                        // Posted by onActivityResult after the permission request succeeds. It has
                        // an effect only while the state is IDLE.
                        case 11:
                            // When Wi-Fi is off, the enabling screen is opened with request code
                            // 1. That is the same code the ERROR retry path replays through
                            // onActivityResult.
                            if (!wifiManager.isWifiEnabled()) {
                                Intent intent = new Intent(ActivityConnectP2P.this, ActivityControlWiFi.class);
                                startActivityForResult(intent, 1);
                            } else {
                                onResultOk();
                            }
                            return;
                    }
                    return;
                //
                // Wi-Fi接続中
                //
                case WIFI_SCANNING:
                    // Message 0 comes from wifiConnector, which startConnection started with this
                    // handler and what=0. An empty bundle means no network was found, and the code
                    // takes the timeout path.
                    if (msg.what == 0) {
                        Bundle data = msg.getData();
                        if (data == null || data.isEmpty()) {
                            AppLog.logWarning(TAG, "Not Found Network");
                            connectState = ConnectState.IDLE;
                            onConnectTimeout();
                            break;
                        }

                        // A result whose stripped SSID differs from targetSsid is ignored and the
                        // scan keeps running.
                        String ssid = StringUtils.stripPrefix(data.getString("ssid"));
                        if (targetSsid.equals(ssid)) {
                            p2pConfig = new WifiP2pConfig();
                            p2pConfig.deviceAddress = data.getString("addr_p2p");
                            // groupOwnerIntent -1 leaves the group owner choice to the framework.
                            // WPS push-button setup needs no PIN.
                            p2pConfig.groupOwnerIntent = -1;
                            p2pConfig.wps.setup = WpsInfo.PBC;
                            // The state is switched before message 12 is posted, so that message
                            // 12 reaches the second switch instead of being ignored.
                            connectState = ConnectState.WIFI_CONNECTING;
                            startConnectingObserver();
                            handler.sendEmptyMessage(12);
                        }
                        return;
                    }
                    break;
                //
                // P2P接続中
                //
                case WIFI_CONNECTING:
                    //
                    // 特別な処理はなし
                    //
                    break;

                //
                //  プリンタ検索中
                //
                case PRINTER_FINDING:
                    //
                    // プリンタ検索結果
                    //
                    switch (msg.what) {
                        // Sent by FindPrinterTask, which is built with 1 for found and 2 for
                        // timeout. A result is used only if it has a name, an IP and at least one
                        // of id or scanner_id.
                        case 1:
                            Bundle data = msg.getData();

                            if(data != null) {
                                String name     = data.getString("name");
                                String ip       = data.getString("ip");
                                String id       = data.getString("id");
                                String scannerId= data.getString("scanner_id");

                                if(name != null && ip != null && (id != null || scannerId != null)) {

                                    // Debug
                                    AppLog.logError(TAG, "epsWrapperFindPrinter Success" + name);

                                    // 期待するプリンタか？
                                    String targetMacAddr = "";
                                    // The MAC is taken from id when id is present, otherwise from
                                    // scanner_id. It must equal targetName, which onConnected
                                    // worked out. On a mismatch the code only breaks, so the
                                    // search goes on until a match or message 2.
                                    if(id !=null && id.isEmpty() == false){
                                        targetMacAddr = MacAddressUtils.parseMacSegment(id);
                                    }else if(scannerId != null && scannerId.isEmpty() == false ){
                                        targetMacAddr = MacAddressUtils.parseMacQuery(scannerId);
                                    }
                                    if(targetName.equals(targetMacAddr) == false) {
                                        AppLog.logError(TAG, "This Printer is not expected " + name);
                                        break;
                                    }

                                    // タイムアウトカウントをやめ、呼び出し元に結果を返す
                                    cancelFindTask();
                                    Intent intent = new Intent();
                                    intent.putExtras(data);
                                    // The caller gets the whole printer bundle, with name, ip and
                                    // id, as the result extras.
                                    finishWithResult(intent);
                                }
                            }
                            break;
                        case 2:
                            onConnectTimeout();
                    }
                    return;
                // WIFI_CONNECTED and any other state ignore all messages, so nothing can act on a
                // finished connection.
                default:
                    return;
            }

            //
            // メッセージ別の処理
            //
            switch (msg.what) {
                //
                // 既にWi-Fi接続済みの場合はここから直接プリンタ探索開始
                //
                case 10:
                    // Setting WIFI_CONNECTED makes later messages fall to the default branch, so
                    // onConnected is not run twice by this handler.
                    connectState = ConnectState.WIFI_CONNECTED;
                    onConnected();
                    break;

                //
                // P2P接続要求
                //
                case 12:
                    // A delayed BUSY retry that arrives after onConnectTimeout cleared the config
                    // does nothing.
                    if (p2pConfig == null) break;
                    AppLog.logInfo(TAG, "connect() " + targetSsid);

                    // 接続開始
                    wifiP2pManager.connect(p2pChannel, p2pConfig, new WifiP2pManager.ActionListener() {
                        public void onSuccess() {
                            // WiFiP2P接続要求成功
                            AppLog.logInfo(TAG, "P2PConnect_Operation Success");

                        }

                        public void onFailure(int reason) {
                            switch (reason) {
                                case WifiP2pManager.ERROR:
                                    AppLog.logDebug(TAG, "P2PConnect_Operation Error " + reason);

                                    // 接続処理をやり直す
                                    if (wifiConnector != null) {
                                        // To retry, the scan is cancelled, the receiver is
                                        // unregistered and the flow restarts through
                                        // onActivityResult with request code 1, the same code used
                                        // when the Wi-Fi screen returns.
                                        if (retryCount < 5) {
                                            wifiConnector.cancel();
                                            stopConnectingObserver();
                                            ActivityConnectP2P.this.onActivityResult(1, Activity.RESULT_OK, null);
                                            retryCount++;
                                        } else {
                                            // タイムアウトの処理へ飛ばす
                                            onConnectTimeout();
                                        }
                                    }
                                    else {
                                        // タイムアウトの処理へ飛ばす
                                        onConnectTimeout();
                                    }
                                    break;
                                // BUSY re-posts message 12 after 1000 ms for as long as a config
                                // exists. No count limits these retries.
                                case WifiP2pManager.BUSY:
                                    AppLog.logDebug(TAG, "P2PConnect_Operation BUSY");
                                    if (p2pConfig != null) {
                                        handler.sendEmptyMessageDelayed(12, 1 * 1000);
                                    }
                                    break;
                                default:
                                    AppLog.logDebug(TAG, "P2PConnect_Operation Fail " + reason);
                                    // タイムアウトの処理へ飛ばす
                                    onConnectTimeout();
                                    break;
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Wi-Fiネットワークが利用可能になった時に呼び出される
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            ActivityConnectP2P.this.unregisterNetworkCallback2();

            // If the Wi-Fi network is not validated, the location permission is asked for again
            // with code 4, and a granted result calls startConnection. A validated network goes
            // straight to startConnection.
            if (hasInternetCapability(network) == false){
                ActivityRequestLocationPermission.launchForResult(ActivityConnectP2P.this, 4);
            } else {
                startConnection();
            }
        }
    };

    /**
     * Looks the dialog up by the tag it was shown with. If that dialog is not showing, nothing
     * happens.
     */
    private void dismissDialogFragment(String message_id){
        androidx.fragment.app.DialogFragment fr =(androidx.fragment.app.DialogFragment)getSupportFragmentManager().findFragmentByTag(message_id);
        if( fr != null){
            fr.dismiss();
        }
    }

    private void startConnection(){
        WifiUtils wifiUtils = WifiUtils.getInstance(this);
        String currentSsid = wifiUtils.getCurrentSsid();

        // If the phone is on an SSID and invalidateSimpleAP2 returns false for it, the user is
        // asked to leave that network. Going to settings returns with code 5 and calls onResultOk
        // again. Cancel runs the timeout path and then calls setResultCode(1), after the 2 set
        // inside onConnectTimeout.
        if(StringUtils.isNotEmpty(currentSsid) && !wifiUtils.invalidateSimpleAP2(this, wifiUtils.getCurrentNetworkId())){
            new AlertDialog.Builder(this).setTitle(R.string.str_wifi_settings_title)
                        .setPositiveButton(getString(R.string.str_goto_wifi_settings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppLog.logInfo(TAG, "finish():GOTO_WIFI_SETTINGS");
                                WifiUtils.openWifiSettings(ActivityConnectP2P.this, 5);
                            }
                        })
                    .setNegativeButton(getString(R.string.str_cancel)
                            , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppLog.logInfo(TAG, "finish():RESULT_CANCELED");
                                onConnectTimeout();
                                setResultCode(1);
                            }
                        }).setMessage(getString(R.string.str_current_network_message) +"\n\nSSID: "+ currentSsid)
                    .setCancelable(false)
                    .show();
                    return;
            }

        // 既に接続済みなら接続完了として扱い、それ以外は既存グループを解除する
        P2pConnectionManager.P2pConnectionInfo connectionInfo = P2pConnectionManager.getInstance(this).getConnectionInfo();
        if (connectionInfo != null) {
            if (targetSsid.equals(connectionInfo.deviceName)) {
                AppLog.logInfo(TAG, "Already Connected!!");
                connectState = ConnectState.WIFI_CONNECTING;
                handler.sendEmptyMessage(10);
                return;
            }

            P2pConnectionManager.getInstance(this).removeGroup();
        } else {
            P2pConnectionManager.getInstance(this).removeGroup();
        }

        // 接続先のスキャン開始
        if (wifiConnector.start(34, handler, 0, timeoutSeconds) == false) {
            onConnectTimeout();
        } else {
            connectState = ConnectState.WIFI_SCANNING;
        }

    }

    /**
     *  ネットワークが検証済み(VALIDATED)かどうかを返します。
     */
    private boolean hasInternetCapability(Network network) {
        // A null capabilities object, for example when the network has already gone, counts as not
        // validated.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
    /**
     * Only two tags are known here. Any other tag shows nothing. Both dialogs are made
     * non-cancelable so that only their button closes them.
     */
    private void showDialog(String message_id){
        WifiDialogFragment wi = null;

        switch(message_id){
            case "idd_wifi_error":
                wi = WifiDialogFragment.newInstance(message_id, 2
                        , getString(R.string.str_wifi_connect_error), null, getString(android.R.string.ok), null, null);
                break;
            case "idd_wifi_waiting":
                wi = WifiDialogFragment.newInstance(message_id, 3
                        , getString(R.string.str_wifi_connecting)+"\n\n"+getString(R.string.str_wifi_connecting_note), null, getString(R.string.str_cancel), null, null);
                break;
        }
        if(wi!=null) {
            wi.setCancelable(false);
            wi.show(getSupportFragmentManager(), message_id);
        }
    }
    /**
     * Called from inside the callback itself, so the registration made in onResultOk triggers one
     * connection attempt.
     */
    private void unregisterNetworkCallback2() {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivityManager.unregisterNetworkCallback(this.networkCallback);
    }

    void onConnected() {
        // 接続完了時の処理

        // Debug
        AppLog.logInfo(TAG, "onConnect()");

        // The connection-change receiver is no longer needed once the group is confirmed.
        stopConnectingObserver();

        DefaultNetworkManager.getInstance(this).resetDefaultNetwork();

        // 接続しましたよ、というToastを表示
        if(retryEnabled){
            Toast toast = Toast.makeText(this, getString(R.string.str_wifi_connected), Toast.LENGTH_SHORT);
            toast.show();
        }

        // プリンター情報がいらない場合はここで完了
        if (needInfo == false) {
            cleanupConnection();

            connectState = ConnectState.IDLE;
            setResult(Activity.RESULT_OK);
            setResultCode(Activity.RESULT_OK);
            finish();
            return;
        }

        // 既に処理は済んでいるのでここに来てはいけない
        if(findPrinterTask != null) {
            AppLog.logDebug(TAG, "Already called onConnect()");
        }

        //
        // 接続先機器によって、接続先Macアドレスのソースを変更して設定する
        //
        P2pConnectionManager.P2pConnectionInfo connectionInfo = P2pConnectionManager.getInstance(this).getConnectionInfo();
        // The printer MAC that is expected depends on whether this device is group owner. It is
        // worked out from the peer address and the SSID, then matched against the search results
        // under message 1.
        if(connectionInfo.isGroupOwner == true) {
            targetName = StringUtils.deriveInfraAddress(connectionInfo.deviceAddress, targetSsid);
        } else {
            targetName = StringUtils.deriveP2pAddress(connectionInfo.deviceAddress, targetSsid);
        }

        connectState = ConnectState.PRINTER_FINDING;
        // Runs on the thread pool so that several AsyncTasks do not have to wait for each other.
        // It reports through this handler with what 1 for a printer and 2 for a timeout.
        findPrinterTask = new FindPrinterTask(handler, timeoutSeconds, 1, 2);
        findPrinterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The waiting dialog's only button, labelled Cancel, clears connectRequested so that
     * onConnectTimeout finishes right away and shows no error dialog. The error dialog's OK
     * finishes with result code 2.
     */
    @Override
    public void onPositive(String dialogTag) {
        switch(dialogTag) {
            case "idd_wifi_waiting":
                connectRequested = false;
                onConnectTimeout();
                break;
            case "idd_wifi_error":
                AppLog.logInfo(TAG, "finish():RESULT_CANCELED");
                setResult(Activity.RESULT_CANCELED);
                setResultCode(2);
                finish();
        }
    }

    @Override
    public void onNegative(String dialogTag) {

    }

    @Override
    public void onNeutral(String dialogTag) {

    }

    @Override
    public void onDialogCancelled(String dialogTag) {

    }

    /**
     * Dismissal goes through the ViewModel queue instead of the fragment manager, so it is carried
     * out by the observer in onCreate.
     */
    @Override
    void cleanupConnection() {
        //
        // 接続中状態の完了 - ダイアログ除去
        //
        AppLog.logInfo(TAG, "Called closeWaitingDialog()");
        try {
            dialogViewModel.enqueueDismiss("idd_wifi_waiting");
        }catch(IllegalArgumentException e){
            AppLog.logInfo(TAG, "IDD_WIFI_WAITING already closed");
        }
    }

    /**
     * Also unregisters the connection receiver. An IllegalArgumentException from a receiver that
     * is not registered is caught and only printed.
     */
    @Override
    protected void stopConnectingObserver() {
        super.stopConnectingObserver();
        if (connectionReceiver != null) {
            try {
                //Wi-Fi接続状態変化通知のレシーバー登録解き
                unregisterReceiver(connectionReceiver);
            }catch(IllegalArgumentException e) {
                e.printStackTrace();
            }
            connectionReceiver = null;
        }
    }

    /**
     * Request codes: 2 is location permission, 3 is Nearby Wi-Fi devices, 4 is the location
     * re-request from networkCallback, and 5 is the return from Wi-Fi settings. A denial of 2, 3
     * or 4 finishes with RESULT_CANCELED and result code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // 権限要求の結果
            case 2:
            case 3:
                if(resultCode == RESULT_OK) {
                    handler.sendEmptyMessage(11);
                } else {
                    cleanupConnection();
                    setResult(Activity.RESULT_CANCELED);
                    setResultCode(1);
                    finish();
                }
                break;
            // 位置情報権限の再要求の結果
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    startConnection();
                } else {
                    cleanupConnection();
                    setResult(Activity.RESULT_CANCELED);
                    setResultCode(1);
                    finish();
                }
                break;
            // Wi-Fi設定画面からの戻り
            case 5:
                onResultOk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel queue carries dialog commands, and this observer runs them by showing or
        // dismissing by tag. Because LiveData observers tied to this activity run only while it is
        // active, dialog changes are not made while it is stopped.
        dialogViewModel = new ViewModelProvider(this).get(MessageQueueViewModel.class);
        dialogViewModel.getLiveData().observe(this, new Observer<Deque<String[]>>() {
            @Override
            public void onChanged(Deque<String[]> eventQueue) {
                // Each change notification takes at most one command off the queue.
                String[] msg = dialogViewModel.pollMessage();
                if (msg != null) {
                    String id = msg[0];
                    String command = msg[1];
                    if(command.equals("do_show")){
                        showDialog(id);
                    }
                    if(command.equals("do_dismiss")){
                        dismissDialogFragment(id);
                    }
                }
            }
        });

        //
        // ユーザーに接続中であることを通知（おまちください ダイアログ）
        //
        dialogViewModel.enqueueShow("idd_wifi_waiting");

        // Wi-Fi P2P Manager
        this.wifiP2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        if(wifiP2pManager != null) {
            // The channel uses the main looper and has no channel listener.
            this.p2pChannel = wifiP2pManager.initialize(this, getMainLooper(), null);
        }

        // エラーはタイムアウトとして処理
        if(wifiP2pManager == null || p2pChannel == null) {
            onConnectTimeout();
            return;
        }

        //
        // インテントから接続先とパラメーターを決定
        //
        BaseBundle extras = getIntent().getExtras();
        // Defaults when a key is missing: showerror false, showconnecttip true, needinfo false,
        // timeout 30 seconds. If there are no extras at all, the inherited values are kept.
        if(extras != null) {
            targetSsid      = extras.getString("com.epson.iprint.wifidirect.apname");
            connectRequested= extras.getBoolean("com.epson.iprint.wifidirect.showerror", false);
            retryEnabled    = extras.getBoolean("com.epson.iprint.wifidirect.showconnecttip", true);
            needInfo        = extras.getBoolean("com.epson.iprint.wifidirect.needinfo", false);
            timeoutSeconds  = extras.getInt("com.epson.iprint.wifidirect.timeout", 30);
        }

        // Debug
        AppLog.logError(TAG, "Starting connect :"+targetSsid + " timeout = "+timeoutSeconds);

        // On API 33 and later the Nearby Wi-Fi devices permission is requested with code 3,
        // otherwise location with code 2. Either grant leads to message 11.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NearbyPermissionManagerActivity.startPermissionRequest(this, NearbyPermissionManagerActivity.PermissionType.NEARBY_WIFI_DEVICES, 3);
        } else {
            ActivityRequestLocationPermission.launchForResult(this, 2);
        }

    }

    /**
     * A supplicant state of COMPLETED means Wi-Fi is associated, so the code waits for
     * networkCallback to report the network before deciding. Any other state starts the connection
     * now.
     */
    @Override
    protected void onResultOk() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        SupplicantState supState = wifiInfo.getSupplicantState();

        if (SupplicantState.COMPLETED.equals(supState)) {
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(request.build(), this.networkCallback);
        } else {
            startConnection(); // Wi-Fi接続開始
        }
    }

    //
    // タイムアウトで失敗と判断し、事後処理
    //
    @Override
    void onConnectTimeout() {
        cleanupConnection();

        //
        // タイムアウト時のToastを出す
        //
        Toast toast = Toast.makeText(this, getString(R.string.str_wifi_connect_timeout), Toast.LENGTH_LONG);
        toast.show();


        if(wifiConnector != null) {
            wifiConnector.cancel();
            wifiConnector = null;
        }
        switch(connectState) {
            // Only a pending P2P request is cancelled here. Nulling p2pConfig makes later BUSY
            // retries and connection broadcasts do nothing.
            case WIFI_CONNECTING:
                if(p2pConfig != null) {
                    // WPSでの接続のキャンセル
                    stopConnectingObserver();

                    if (wifiP2pManager != null) {
                        // WiFiP2P接続停止
                        AppLog.logInfo(TAG, "cancelConnect() " + targetSsid);
                        wifiP2pManager.cancelConnect(p2pChannel, null);
                        p2pConfig = null;
                    }
                }
                break;
            case PRINTER_FINDING:
                if(findPrinterTask != null) {
                    findPrinterTask.cancelSearch();
                    findPrinterTask = null;
                }
                break;
        }

        //
        // finish処理
        //
        if(connectRequested){
            dialogViewModel.enqueueShow("idd_wifi_error");
        }else{
            AppLog.logInfo(TAG, "finish():RESULT_CANCELED");
            setResult(Activity.RESULT_CANCELED);
            setResultCode(2);
            finish();
        }
    }

    /**
     * Called when the scan finds the target. It registers the receiver that confirms the link and
     * posts message 10.
     */
    @Override
    void startConnectingObserver() {
        super.startConnectingObserver();

        connectionReceiver = new ConnectionStateReceiver();

            //Wi-Fi接続状態変化通知のレシーバー登録
        IntentFilter intentFilter  = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
    }
}
