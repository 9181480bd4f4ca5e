package com.epson.mobilephone.common.wifidirect;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each Robolectric test gets a new application, but the Wi-Fi Direct package's singletons would
 * keep the first one's context, managers and channels for the rest of the run. Registered in
 * META-INF/services, this clears them, and the host shadows' peer list, before every test.
 */
public class WifiDirectStateReset implements TestEnvironmentLifecyclePlugin {
    private static final String[][] SINGLETONS = {
            {"ConnectTask", "instance"}, {"P2pConnectionManager", "sInstance"}, {"WifiUtils", "instance"},
            {"StringUtils", "instance"}, {"DefaultNetworkManager", "instance"}, {"MacAddressFilter", "instance"},
            {"WifiNetworkValidator", "instance"}};

    @Override
    public void onSetupApplicationState() {
        ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
        try {
            for (String[] singleton : SINGLETONS) {
                java.lang.reflect.Field field = Class.forName("com.epson.mobilephone.common.wifidirect." + singleton[0], false, sandbox)
                        .getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Class.forName(ShadowWifiP2pHost.class.getName(), true, sandbox).getMethod("resetHost").invoke(null);
            Class.forName("standin.wifidirect.ShadowEscprLibWifiDirect", true, sandbox).getMethod("reset").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
