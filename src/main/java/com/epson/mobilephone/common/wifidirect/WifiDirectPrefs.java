package com.epson.mobilephone.common.wifidirect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.epson.mobilephone.common.wifidirect.permission.NearbyPermissionManagerActivity;

/**
 * The app's entry to this package. Per key (the app uses "printer") it keeps the Wi-Fi Direct or
 * printer-AP network, as an SSID with the "#P " or "#S " prefix, through which the selected printer
 * is reached, and it starts the search, connect, Wi-Fi and permission screens of the package.
 */
public class WifiDirectPrefs {
    private static final String PREFS_NAME = "wifidirect";
    private static final String SSID_SUFFIX = "_ssid";
    private static final String NAME_SUFFIX = "_name";
    private static final String IP_SUFFIX = "_ip";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setPrinterIp(Context context, String key, String ip) {
        putString(context, key + IP_SUFFIX, ip);
    }

    public static void setConnecting(Context context, boolean connecting) {
        prefs(context).edit().putBoolean("connecting", connecting).apply();
    }

    public static void setSearchEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("search_enabled", enabled).apply();
    }

    /**
     * An SSID without prefix is taken as the printer's own access point.
     */
    public static void saveConnectionInfo(Context context, String ssid, String key, String printerName) {
        prefs(context).edit()
                .putString(key + SSID_SUFFIX, StringUtils.ensureSimpleApPrefix(ssid))
                .putString(key + NAME_SUFFIX, printerName)
                .apply();
    }

    public static void savePrinterSsid(Context context, String ssid, String key, String printerName) {
        saveConnectionInfo(context, ssid, key, printerName);
    }

    public static void clearConnectionInfo(Context context, String key) {
        prefs(context).edit().remove(key + SSID_SUFFIX).remove(key + NAME_SUFFIX).apply();
    }

    public static void clearSetting(Context context, String key) {
        clearConnectionInfo(context, key);
    }

    /**
     * The prefixed SSID saved for the key, or null when the printer is reached over the LAN.
     */
    public static String getConnectInfo(Context context, String key) {
        return prefs(context).getString(key + SSID_SUFFIX, null);
    }

    public static boolean hasSetting(Context context, String key) {
        return getConnectInfo(context, key) != null;
    }

    /**
     * True when the printer can be reached without opening the Wi-Fi settings: a Wi-Fi Direct
     * setting is saved (reconnect takes over), or a Wi-Fi network is connected for a LAN printer.
     */
    public static boolean hasConnectionInfo(Context context, String key) {
        return hasSetting(context, key) || isWifiConnected(context);
    }

    /**
     * The prefixed SSID of the current Wi-Fi Direct or printer-AP connection when it belongs to the
     * printer with this MAC address, else null.
     */
    public static String getStoredSsid(Context context, String macAddress) {
        if (macAddress == null) {
            return null;
        }
        return StringUtils.getInstance(context).resolveConnectedName(macAddress);
    }

    /**
     * The prefixed name of the printer connected over Wi-Fi P2P or through its access point, or
     * null.
     */
    public static String getConnectedPrinter(Context context) {
        P2pConnectionManager.P2pConnectionInfo info = P2pConnectionManager.getInstance(context).getConnectionInfo();
        if (info != null) {
            return StringUtils.addPrefix(info.deviceName, StringUtils.NetworkMode.WiFiP2P);
        }
        String ssid = WifiUtils.getInstance(context).getCurrentSsid();
        if (StringUtils.isDirectSsid(ssid)) {
            return StringUtils.addPrefix(ssid, StringUtils.NetworkMode.SimpleAP);
        }
        return null;
    }

    public static boolean isConnected(Context context) {
        return getConnectedPrinter(context) != null;
    }

    public static boolean isWifiDirectActive(Context context) {
        return isConnected(context);
    }

    public static StringUtils.NetworkMode getNetworkMode(Context context, String address) {
        return StringUtils.getNetworkMode(address);
    }

    public static String getDisplayAddress(Context context, String address, String printerId) {
        return StringUtils.getInstance(context).normalizeForMode(address, printerId);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        return WifiUtils.getInstance(context).isWifiConnected();
    }

    public static void openWifiSettings(Activity activity, int requestCode) {
        WifiUtils.openWifiSettings(activity, requestCode);
    }

    public static void requestWifiEnable(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActivityControlWiFi.class), requestCode);
    }

    /**
     * The permission needed to see Wi-Fi Direct printers: nearby Wi-Fi devices from API 33, location
     * before.
     */
    public static void requestPermission(Activity activity, String key, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NearbyPermissionManagerActivity.startPermissionRequest(activity,
                    NearbyPermissionManagerActivity.PermissionType.NEARBY_WIFI_DEVICES, requestCode);
        } else {
            ActivityRequestLocationPermission.launchForResult(activity, requestCode);
        }
    }

    /**
     * Printers found by access-point scan (mode 1) and P2P discovery (mode 2) go to the handler as
     * messages with this what, and a message without data ends the search. Null when Wi-Fi is off.
     */
    public static ConnectTask startWifiDirectSearch(Activity activity, Handler handler, int what, int timeoutSeconds) {
        ConnectTask task = ConnectTask.getInstance(activity);
        if (!task.start(3, handler, what, timeoutSeconds)) {
            return null;
        }
        return task;
    }

    /**
     * Connects to the printer whose prefixed SSID is given. With needInfo the result intent carries
     * the printer found on that link (name, ip, id, serial_no, ...).
     */
    public static void startConnect(Activity activity, String address, boolean needInfo, int requestCode) {
        Class<?> screen = StringUtils.NetworkMode.SimpleAP.equals(StringUtils.getNetworkMode(address))
                ? ActivityConnectSimpleAP.class : ActivityConnectP2P.class;
        Intent intent = new Intent(activity, screen);
        intent.putExtra("com.epson.iprint.wifidirect.apname", StringUtils.stripPrefix(address));
        intent.putExtra("com.epson.iprint.wifidirect.needinfo", needInfo);
        intent.putExtra("com.epson.iprint.wifidirect.showerror", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True when the saved Wi-Fi Direct network is not the one connected now.
     */
    public static boolean isReconnectNeeded(Context context, String key) {
        String ssid = getConnectInfo(context, key);
        return ssid != null && StringUtils.getInstance(context).needsConnecting(ssid);
    }

    /**
     * Starts connecting to the saved Wi-Fi Direct network when it is not the current one; false
     * when nothing had to be started.
     */
    public static boolean reconnect(Activity activity, String key, int requestCode) {
        if (!isReconnectNeeded(activity, key)) {
            return false;
        }
        startConnect(activity, getConnectInfo(activity, key), false, requestCode);
        return true;
    }

    public static boolean startReconnect(Activity activity, String key, int requestCode) {
        return reconnect(activity, key, requestCode);
    }

    /**
     * Leaves the saved Wi-Fi Direct network if it is the current one, so the device goes back to
     * its usual network.
     */
    public static void disconnect(Context context, String key, String printerIp) {
        String ssid = getConnectInfo(context, key);
        if (ssid == null) {
            return;
        }
        String name = StringUtils.stripPrefix(ssid);
        switch (StringUtils.getNetworkMode(ssid)) {
            case WiFiP2P:
                P2pConnectionManager.P2pConnectionInfo info = P2pConnectionManager.getInstance(context).getConnectionInfo();
                if (info != null && name.equals(info.deviceName)) {
                    P2pConnectionManager.getInstance(context).removeGroup();
                }
                break;
            case SimpleAP:
                WifiUtils wifiUtils = WifiUtils.getInstance(context);
                if (name.equals(wifiUtils.getCurrentSsid())) {
                    wifiUtils.disableSimpleAP2(context, wifiUtils.getCurrentNetworkId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the printer's network as disconnect does; true when a Wi-Fi network is connected
     * afterwards.
     */
    public static boolean restoreNetwork(Context context, String key, String printerIp) {
        disconnect(context, key, printerIp);
        return isWifiConnected(context);
    }
}
