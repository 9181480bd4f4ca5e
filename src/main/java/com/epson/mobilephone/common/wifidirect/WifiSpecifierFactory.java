/*
 * Returns a new, unconfigured WifiNetworkSpecifier.Builder on every call for the caller to fill
 * in.
 */
package com.epson.mobilephone.common.wifidirect;

import android.net.wifi.WifiNetworkSpecifier;

public abstract class WifiSpecifierFactory {
    public static WifiNetworkSpecifier.Builder createBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
