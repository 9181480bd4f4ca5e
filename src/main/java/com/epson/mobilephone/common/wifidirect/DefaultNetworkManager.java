/*
 * Keeps the process routed over the Wi-Fi network the device is joined to when that network is not
 * the online default. requestWifiNetwork reads the current SSID from WifiUtils and asks isOnline
 * whether the active network is Wi-Fi with internet. If it is not, requestWifiNetwork requests a
 * Wi-Fi network without the internet capability, and WifiNetworkCallback binds the process to it
 * once it is available. When that network is lost, resetDefaultNetwork unbinds the process and
 * unregisters the callback. lastNetworkName and bound carry state between calls, and the public
 * methods synchronize on the single instance.
 */
package com.epson.mobilephone.common.wifidirect;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * デフォルトネットワークの動作を管理するクラス
 */
public class DefaultNetworkManager {
    /**
     * Created by the first getInstance call and then returned to every caller.
     */
    private static DefaultNetworkManager instance;
    /**
     * Reused across requests, and set back to null only after resetDefaultNetwork unregisters it.
     */
    private WifiNetworkCallback networkCallback = null;
    private Context context = null;
    private ConnectivityManager connectivityManager = null;
    private WifiManager wifiManager = null;
    private String lastNetworkName = null;
    /**
     * Holds isOnline's result for lastNetworkName, not whether the process is bound, and is
     * assigned only when the SSID changes.
     */
    private boolean bound = false;
    /**
     * isOnline clears this at its start and returns it when neither transport check decides.
     */
    volatile boolean networkOnline = false;

    private DefaultNetworkManager(Context context) {
        // The application context is held so this long-lived object does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) (this.context.getSystemService(Context.CONNECTIVITY_SERVICE));
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Lets the inner callback reach the enclosing manager's ConnectivityManager.
     */
    static ConnectivityManager getConnectivityManager(DefaultNetworkManager manager) {
        return manager.connectivityManager;
    }

    /**
     * Only the first caller's Context is used, and later arguments are ignored.
     */
    public static DefaultNetworkManager getInstance(Context context) {
        if (instance != null) return instance;
        instance = new DefaultNetworkManager(context);
        return instance;
    }

    synchronized boolean isOnline(String ssid) {
        networkOnline = false;
        // The SSID is only checked for emptiness and logged; the test below looks at the active
        // network, whichever SSID that is.
        if (StringUtils.isEmpty(ssid)) return false;

        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            final NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            // Cellular is checked first, so Wi-Fi being associated while mobile data is the
            // default counts as offline, and requestWifiNetwork goes on to request Wi-Fi.
            if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                AppLog.logInfo("ManageDefaultNetwork", "WiFi connected, But default network is cellular. " + ssid + "is offline.");
                return false;
            }
            if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return true;
            }
        }
        AppLog.logInfo("ManageDefaultNetwork", "Checking whether isOnline : " + ssid);
        return networkOnline;
    }

    /**
     * bindProcessToNetworkでデフォルトネットワークをnull設定にリセットし、コールバックの登録を解除する
     */
    public synchronized void resetDefaultNetwork() {
        // Binding to null hands routing back to the system default, and it is skipped when nothing
        // is bound.
        if (connectivityManager.getBoundNetworkForProcess() != null) {
            AppLog.logInfo("ManageDefaultNetwork", "resetProcessDefaultNetwork");
            connectivityManager.bindProcessToNetwork(null);
        }
        try {
            // The null check makes a repeated reset a no-op; clearing the field makes the next
            // request build a fresh callback.
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接続中のSSIDがオフラインの場合、Wifiネットワークを要求し、利用可能になったらプロセスにバインドする
     */
    public synchronized void requestWifiNetwork() {
        String ssid = WifiUtils.getInstance(this.context).getCurrentSsid();
        if (ssid == null) {
            //ネットワークに接続していない場合は特に処理をしない
            AppLog.logInfo("ManageDefaultNetwork", "Not connected");
            return;
        }
        // For the same SSID, a true bound returns at once; a false bound falls through without
        // calling isOnline again. For example, "A" offline on the first call sets bound false, and
        // the next call for "A" goes straight to the binding check.
        if (ssid.equals(this.lastNetworkName)) {
            //前回と同じSSIDでオンラインの場合は何もしない
            if (this.bound) {
                AppLog.logInfo("ManageDefaultNetwork", ssid + "is online.");
                return;
            }
        } else {
            this.lastNetworkName = ssid;
            bound = this.isOnline(this.lastNetworkName);
            if (bound) {
                AppLog.logInfo("ManageDefaultNetwork", ssid + "is online.");
                return;
            }
        }
        // This stops a second request once the callback has already bound the process.
        if (connectivityManager.getBoundNetworkForProcess() != null) {
            // 既にプロセスがネットワークにバインドされている場合は何もしない
            AppLog.logInfo("ManageDefaultNetwork", "Already bindProcessToNetwork called");
            return;
        }
        NetworkRequest.Builder nrBuilder = new NetworkRequest.Builder();
        // Dropping INTERNET lets the request match a Wi-Fi network that has no internet access.
        nrBuilder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        nrBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        try {
            if (networkCallback == null) {
                networkCallback = new WifiNetworkCallback();
            }
            connectivityManager.requestNetwork(nrBuilder.build(), networkCallback);
        } catch (SecurityException e) {
            e.printStackTrace();
            try {
                // When the app cannot write system settings, the settings screen for this package
                // is opened. NEW_TASK is required because the context is not an Activity.
                if (!Settings.System.canWrite(context)) {
                    Intent grantIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    grantIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    grantIntent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(grantIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 要求したネットワークが利用可能になったらプロセスにバインドし、失われたらリセットする
     */
    class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            AppLog.logInfo("ManageDefaultNetwork", "Call onAvailable");
            super.onAvailable(network);
            // A network is bound only when none is bound yet, so the first network that arrives is
            // the one kept.
            if (getConnectivityManager(DefaultNetworkManager.this)
                    .getBoundNetworkForProcess() == null) {
                if (getConnectivityManager(DefaultNetworkManager.this)
                        .bindProcessToNetwork(network)) {
                    AppLog.logInfo("ManageDefaultNetwork", "bindProcessToNetwork");
                }
            }
        }

        @Override
        public void onLost(Network network) {
            AppLog.logInfo("ManageDefaultNetwork", "Call onLost");
            super.onLost(network);
            // Unbinding and unregistering here means a later requestWifiNetwork must issue a new
            // request.
            DefaultNetworkManager.this.resetDefaultNetwork();
        }
    }
}
