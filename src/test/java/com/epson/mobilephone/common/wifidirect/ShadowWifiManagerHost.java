package com.epson.mobilephone.common.wifidirect;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's Wi-Fi for every Robolectric run (robolectric.properties): Robolectric's shadow, except
 * that before any scan the list of scan results is empty, as on a device, instead of null.
 */
@Implements(WifiManager.class)
public class ShadowWifiManagerHost extends ShadowWifiManager {
    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        List<ScanResult> results = super.getScanResults();
        return results != null ? results : new ArrayList<>();
    }
}
