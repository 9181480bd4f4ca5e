/*
 * Reports whether the device's Wi-Fi network has passed the system's connectivity validation. A
 * single instance, created on the first getInstance call, finds the first network with Wi-Fi
 * transport and checks it for NET_CAPABILITY_VALIDATED, logging the current SSID in either case.
 */
package com.epson.mobilephone.common.wifidirect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Validation WiFi network
 */

public class WifiNetworkValidator {
    private static WifiNetworkValidator instance = null;
    Context context;
    ConnectivityManager connectivityManager;

    private WifiNetworkValidator(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The context passed on the first call is kept; contexts passed later are ignored.
     */
    public static WifiNetworkValidator getInstance(Context context) {
        if (instance == null) {
            instance = new WifiNetworkValidator(context);
        }
        return instance;
    }

    /**
     * Wi-Fi Networkを取得する
     * @return Wi-Fi Networkが無い場合:null, ある場合: Network
     */
    protected Network findWifiNetwork() {
        // Networks are checked in the order getAllNetworks returns them, so with several Wi-Fi
        // networks only the first is considered.
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return network;
            }
        }
        return null;
    }

    /**
     * Wi-Fi の Network Validation
     * @return true:正常, false:不正
     */
    public boolean isWifiValidated() {
        Network wifi = findWifiNetwork();
        boolean result = false;
        if (wifi != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(wifi);
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                result = true;
                AppLog.logInfo("WiFiNetworkManager", "capabilities :" + capabilities.toString());
                AppLog.logInfo("WiFiNetworkManager", "isWiFiValidated = OK : " + WifiUtils.getInstance(context).getCurrentSsid());
            }
        }
        // Covers both the case with no Wi-Fi network and a Wi-Fi network without validation.
        if (!result) {
            AppLog.logInfo("WiFiNetworkManager", "isWiFiValidated = NG :" + WifiUtils.getInstance(context).getCurrentSsid());
        }

        return result;
    }
}
