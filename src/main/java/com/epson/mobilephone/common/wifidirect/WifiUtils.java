/*
 * Joins and leaves printer Wi-Fi networks through WifiManager and reports connection state through
 * ConnectivityManager. addOrUpdateNetwork creates or rewrites a WPA-PSK profile, disables the
 * current network and enables the new one. invalidateSimpleAP2, which disableSimpleAP2 uses below
 * API 26, disables and disconnects a network, waits for the link to drop and calls
 * reconnectNetwork to re-enable ordinary profiles. Profiles are found through
 * getConfiguredNetworks and connection state through getConnectionInfo, with network id -1
 * standing for none or failure. The wait methods sleep the calling thread for up to 5 or 10
 * seconds.
 */
package com.epson.mobilephone.common.wifidirect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * local IP Network utility class
 *
 */
public class WifiUtils {

    private static WifiUtils instance = null;
    private WifiManager wifiManager = null;
    private ConnectivityManager connectivityManager = null;

    /**
     * Started on the first showToast call and reused for every later toast; nothing here stops it.
     */
    private static HandlerThread toastThread = new HandlerThread("Thread for Toast");

    private WifiUtils(Context context) {
        // Both managers come from the application context, so the shared instance does not hold on
        // to an Activity.
        wifiManager = (WifiManager) context.getApplicationContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Posts the toast to toastThread's looper rather than the caller's, so it can be called from a
     * thread that has no looper.
     */
    static void showToast(final Context context, final int msgId) {
        if (toastThread.getState() == Thread.State.NEW) {
            toastThread.start();
        }
        Handler handler = new Handler(toastThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(msgId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Prefers the calling thread's looper and falls back to the main looper when the thread has
     * none.
     */
    static Looper getMainOrMyLooper() {
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            return myLooper;
        } else {
            return mainLooper;
        }

    }

    /**
     * Lazily creates the shared instance; only the context of the first call is used.
     */
    public static WifiUtils getInstance(Context context) {
        if (WifiUtils.instance != null) {
            return WifiUtils.instance;
        }
        WifiUtils.instance = new WifiUtils(context);
        return WifiUtils.instance;
    }

    /**
     * Removes one pair of enclosing double quotes, so the quoted name "Printer" becomes Printer;
     * null and unquoted names come back unchanged.
     */
    public static String stripQuotes(String name) {
        if (name == null || !name.startsWith("\"") || !name.endsWith("\"")) {
            return name;
        }
        return name.substring(1, name.length() - 1);
    }

    /**
     * Returns -1 for a null SSID. Any driver init result other than 0 or -1050 is returned at
     * once; otherwise the timeout is set, the driver is released and the result of the set call is
     * returned.
     */
    public static int setAutoGoTimeout(String ssid, int time) {
        if (ssid == null) {
            return -1;
        }
        int ret = -1;
        escprLib e = new escprLib();
        ret = e.epsWrapperInitDriver(192);
        if (ret != -1050 && ret != 0) {
            return ret;
        }
        ret = e.epsWrapperSetAutoGoTimeOut(ssid.toCharArray(), time);
        AppLog.logError("WiFiUtils", "epsWrapperSetAutoGoTimeOut ret = " + ret);
        e.epsWrapperReleaseDriver();
        return ret;
    }

    public static void openWifiSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Polls isWifiConnected every 200 ms for at most 5 s, about 25 checks, and returns on timeout
     * or interrupt without telling the caller which happened; an interrupt is printed, not
     * rethrown.
     */
    private void waitForWifiDisconnected() {
        long sleepTime = 0;
        long timeout = 5 * 1000;
        long interval = 200;
        try {
            while (sleepTime < timeout && isWifiConnected()) {
                AppLog.logDebug("WiFiUtils", "Waiting wifi disconnected");
                Thread.sleep(interval);
                sleepTime += interval;
            }
            if (sleepTime >= timeout) {
                AppLog.logWarning("WiFiUtils", "TIMEOUT wifi disconnected");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Enables the network with a connection attempt, then saves; false from either step returns
     * false, and an enable that already succeeded is not undone.
     */
    private boolean enableAndSave(int networkId) {
        if (!wifiManager.enableNetwork(networkId, true)) {
            AppLog.logWarning("WiFiUtils", "Failed  enableNetwork");
            return false;
        }
        if (!saveConfiguration(wifiManager)) {
            AppLog.logWarning("WiFiUtils", "Failed  saveConfiguration");
            return false;
        }

        return true;
    }

    /**
     * Returns the id of the network that was enabled, or -1 when removing, adding, updating or
     * enabling fails.
     */
    public int addOrUpdateNetwork(String ssid, String pass) {
        int status = -1;
        WifiConfiguration conf = new WifiConfiguration();
        int idToJoin = findNetworkId(ssid);

        // APIレベル26以降は既存のプロファイルを削除してから追加する
        if ((Build.VERSION.SDK_INT > 25) && (idToJoin != -1)) {
            // If removal fails, -1 is returned before any profile is written.
            if (!removeProfile(idToJoin)) {
                return status;
            }
            idToJoin = -1; // 新規追加モード
        }
        // The quotes mark the SSID and passphrase as text rather than hex; the profile allows TKIP
        // and CCMP ciphers with WPA-PSK over RSN.
        conf.SSID = "\"" + ssid + "\"";
        conf.preSharedKey = "\"" + pass + "\"";
        conf.status = WifiConfiguration.Status.ENABLED;
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        // A networkId of -1 sends the code below to addNetwork; any other value updates that
        // existing profile.
        conf.networkId = idToJoin;

        if (idToJoin == -1) {
            AppLog.logError("WiFiUtils", "call addNetwork!!");
            idToJoin = wifiManager.addNetwork(conf);
            if (idToJoin == -1){
                AppLog.logDebug("WiFiUtils", "Failed addNetwork. Try ramdam ssid!");
                // When addNetwork refuses the profile, it is added again under a random name of 32
                // hex digits and then renamed to the real SSID through updateNetwork on the new
                // id; if that add also fails, idToJoin stays -1.
                String ramdamSsid = "\"" + UUID.randomUUID().toString().replace("-", "") + "\"";
                conf.SSID = ramdamSsid;
                int tempId = wifiManager.addNetwork(conf);
                if(tempId != -1){
                    conf.SSID = "\"" + ssid + "\"";
                    conf.networkId = tempId;
                    idToJoin = wifiManager.updateNetwork(conf);
                }
            }
        } else {
            AppLog.logError("WiFiUtils", "call updateNetwork!!");
            idToJoin = wifiManager.updateNetwork(conf);
        }

        if (idToJoin == -1) {
            AppLog.logWarning("WiFiUtils", "Failed addNetwork or updateNetwork");
            return status;
        }
        // 現在つながっているコネクションを無効にしておく
        int currentId = getCurrentNetworkId();
        // -1 means there is no completed connection, so nothing is disabled.
        if (currentId != -1) {
            wifiManager.disableNetwork(currentId);
        }
        if (!enableAndSave(idToJoin)) {
            AppLog.logWarning("WiFiUtils", "Failed  wifiManager_connect");
            return status;
        }

        status = idToJoin;
        return status;
    }

    public boolean disableSimpleAP2(Context context, int idToDIS) {
        boolean ret = false;

        AppLog.logInfo("WiFiUtils", "Enter disableSimpleAP()");

        // On API 26+ idToDIS is not used: the default network is reset through
        // DefaultNetworkManager and true is returned regardless.
        if (Build.VERSION.SDK_INT > 25) { // Android O（Android 8.0）以降
            DefaultNetworkManager.getInstance(context).resetDefaultNetwork();
            ret = true;
        } else {
            ret = invalidateSimpleAP2(context, idToDIS);
        }

        return ret;
    }

    public boolean enableProfile(int network_id, String profileSsid) {
        WifiConfiguration wifiConfig = getConfiguration(network_id);

        if (wifiConfig == null) {
            return false;
        }
        AppLog.logError("WiFiUtils", "Enable Wifi Profile: SSID = " + wifiConfig.SSID);

        // 現在つながっているコネクションを無効にしておく
        int currentId = getCurrentNetworkId();
        if (currentId != -1) {
            wifiManager.disableNetwork(currentId);
        }

        // A failed enable or save is only logged; the method returns false only when no profile
        // has network_id.
        if (!enableAndSave(network_id)) {
            AppLog.logWarning("WiFiUtils", "Failed  wifiManager_connect");
        }
        return true;
    }

    /**
     * An id is returned only once the supplicant has COMPLETED; while associating or
     * authenticating, the result is -1.
     */
    public int getCurrentNetworkId() {
        int id = -1;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            if (wifiInfo.getNetworkId() != -1) {
                if (SupplicantState.COMPLETED.equals(wifiInfo.getSupplicantState())) {
                    id = wifiInfo.getNetworkId();
                }
            }
        }
        return id;
    }

    public String getBssid() {
        String bssid = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if( wifiInfo != null) {
            bssid = wifiInfo.getBSSID();
        }
        return bssid;
    }
    /**
     * 現在接続しているWi-Fiのプロファイル名
     * @return プロファイル名(SSID)未取得時はnull
     */
    public String getCurrentSsid() {
        String current_ssid = null;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo != null && SupplicantState.COMPLETED.equals(wifiInfo.getSupplicantState())) {
            // Android P(9.0)以前(API Level 28以前) では WifiConfiguration から SSID を取得する
            // WifiInfo から取得する SSID は位置情報のパーミッション許可が必要なため、API 28 以前は WifiConfiguration のほうを採用する。
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && wifiInfo.getNetworkId() != -1) {
                current_ssid = stripQuotes(getSsidOfNetwork(wifiInfo.getNetworkId()));
                // An empty or missing profile SSID falls through to the WifiInfo value below.
                if(null != current_ssid && current_ssid.length() > 0){
                    return current_ssid;
                }
            }

            current_ssid = stripQuotes(wifiInfo.getSSID());
            // Without location permission WifiInfo reports WifiManager.UNKNOWN_SSID, which is
            // treated like a missing name and ends in null.
            if (null != current_ssid && current_ssid.length() > 0 && !WifiManager.UNKNOWN_SSID.equals(current_ssid)) {
                return current_ssid;
            }
            AppLog.logWarning("WiFiUtils", "Error getCurSSID() : Do you have location permission?");
        }
        return null;
    }

    /**
     * SsidからnetworkIdを取得
     *
     * @return -1:取得失敗
     */
    public int findNetworkId(String ssidName) {

        // nullは不正なのでfindしなくてもOK
        if (ssidName == null) {
            return -1;
        }

        // On API 29+ a saved network that is not the current one cannot be found and gives -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API Level 29 以上は現在接続中のSSIDと比較する
            if (stripQuotes(ssidName).equals(getCurrentSsid())) {
                return getCurrentNetworkId();
            }
        } else {
            // Below API 29 the configured list is scanned, and the first profile whose unquoted
            // SSID equals the unquoted argument wins.
            List<WifiConfiguration> listWifi = wifiManager.getConfiguredNetworks();
            if (listWifi != null) {
                for (WifiConfiguration wifi : listWifi) {
                    if (stripQuotes(ssidName).equals(stripQuotes(wifi.SSID))) {
                        return wifi.networkId;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * network_idからssidを取得
     */
    public String getSsidOfNetwork(int network_id) {
        String ssid = null;
        // The lookup goes through getConfiguration, so the result is the stored profile SSID
        // without quotes, or null.
        if (network_id == -1) {
            return null;
        }
        WifiConfiguration wifiConfig = getConfiguration(network_id);
        if (wifiConfig != null) {
            ssid = stripQuotes(wifiConfig.SSID);
        }
        return ssid;
    }

    /**
     * Linear scan of the configured networks; returns null when the list is unavailable or no
     * profile has this id.
     */
    public WifiConfiguration getConfiguration(int network_id) {
        List<WifiConfiguration> listWifi = wifiManager.getConfiguredNetworks();
        if (listWifi != null) {
            for (WifiConfiguration wifi : listWifi) {
                if (wifi.networkId == network_id) {
                    return wifi;
                }
            }
        }
        return null;
    }

    /**
     * 対象 network_idのネットワークを無効にする
     *
     * @param currentID 対象 networkID
     * @return true 成功 false 失敗
     */
    public boolean invalidateSimpleAP2(Context context, int currentID) {
        AppLog.logInfo("WiFiUtils", "Enter invalidateSimpleAP()");

        // プロファイルは削除しない

        boolean call_rejoin = false;

        // -1 gives false; an id that is not the current network gives true without touching any
        // profile.
        if (currentID == -1) {
            return false;
        }
        if (currentID == getCurrentNetworkId()) {
            // Disable, disconnect, a wait of up to 5 s, a toast and reconnectNetwork run in that
            // order; a failed disable or disconnect returns false before the toast and the
            // reconnect.
            if (!wifiManager.disableNetwork(currentID)) {
                AppLog.logWarning("WiFiUtils", "Failed  disableNetwork");
                return false;
            }
            if (!wifiManager.disconnect()) {
                AppLog.logWarning("WiFiUtils", "Failed  disconnect");
                return false;
            }
            // 切断が完了するまで待機
            waitForWifiDisconnected();

            showToast(context, WifiDirectResourceIdsC.resourceId21);
            call_rejoin = true;
        }
        if (call_rejoin) {
            reconnectNetwork();
        }

        return true;
    }

    /**
     * Returns true at the first Wi-Fi or Ethernet network in CONNECTED state. Because Ethernet
     * counts too, waitForWifiDisconnected runs to its 5 s timeout while Ethernet is up.
     */
    public boolean isWifiConnected() {

        boolean result = false;
        Network[] networkList = connectivityManager.getAllNetworks();
        for(int i=0;i<networkList.length;i++) {
            Network network = networkList[i];
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if( networkInfo != null) {
                int type = networkInfo.getType();
                // Wi-Fi または Ethernet で接続中か
                if (((type == ConnectivityManager.TYPE_WIFI) || (type == ConnectivityManager.TYPE_ETHERNET)) &&
                        networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    AppLog.logError("WiFiUtils", String.format("isConnectedWifi = true : TypeName = %s", networkInfo.getTypeName()));
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Disables every profile whose unquoted SSID passes StringUtils.isDirectSsid and enables,
     * without forcing a connection, the others that are not ENABLED; then it saves and asks the
     * supplicant to reassociate. A null profile list is treated as empty, so save and reassociate
     * still run; failures are only logged.
     */
    public void reconnectNetwork() {
        AppLog.logError("WiFiUtils", "called reConnectNetwork");
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null) {
            list = Collections.emptyList();
        }

        for (WifiConfiguration conf : list) {
            if (StringUtils.isDirectSsid(stripQuotes(conf.SSID))) {
                wifiManager.disableNetwork(conf.networkId);
                // 通常のWiFiプロファイルは削除しない
            } else {
                // ENABLED以外のプロファイルを有効にする
                if (conf.status != WifiConfiguration.Status.ENABLED) {
                    wifiManager.enableNetwork(conf.networkId, false);
                }
            }
        }

        if (!saveConfiguration(wifiManager)) {
            AppLog.logWarning("WiFiUtils", "Failed  saveConfiguration");
        }

        if (!wifiManager.reassociate()) {
            AppLog.logWarning("WiFiUtils", "Failed  reassociate");
        }
        return;
    }

    /**
     * Returns false when the id has no profile, or when removal or saving fails.
     */
    public boolean removeProfile(int network_id) {
        WifiConfiguration wifiConfig = getConfiguration(network_id);

        if (wifiConfig == null) {
            return false;
        }
        AppLog.logInfo("WiFiUtils", "Remove Wifi Profile : SSID = " + wifiConfig.SSID + " networkid = " + wifiConfig.networkId + " status = " + wifiConfig.status);

        if (!wifiManager.removeNetwork(network_id)) {
            AppLog.logWarning("WiFiUtils", "Failed  removeNetwork");
            return false;
        }
        if (!saveConfiguration(wifiManager)) {
            AppLog.logWarning("WiFiUtils", "Failed  saveConfiguration");
            return false;
        }

        return true;
    }

    /**
     * Below API 26 returns the result of WifiManager.saveConfiguration; from API 26 it returns
     * true without calling it.
     */
    boolean saveConfiguration(WifiManager wifiManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API Level 26(8.0) 以降では、WifiConfigurationの設定を保存する動作が何もしなくなった。
            AppLog.logInfo("WiFiUtils", "Needless call saveConfiguration");
        } else {
            if (!wifiManager.saveConfiguration()) {
                AppLog.logWarning("WiFiUtils", "Failed  saveConfiguration");
                return false;
            }
        }
        return true;
    }

    /**
     * Polls every 500 ms for at most 10 s, about 20 checks; a timeout or interrupt just returns,
     * so callers check isWifiConnected themselves to learn the outcome.
     */
    public void waitForWifiConnected() {
        long sleepTime = 0;
        long timeout = 10*1000;
        long interval = 500;
        try {
            while (sleepTime < timeout && !isWifiConnected()) {
                AppLog.logDebug("WiFiUtils", "Waiting wifi connected");
                Thread.sleep(interval);
                sleepTime += interval;
            }
            if (sleepTime >= timeout) {
                AppLog.logWarning("WiFiUtils", "TIMEOUT wifi connected");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ;
    }
}
