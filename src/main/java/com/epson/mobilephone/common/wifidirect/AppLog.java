/*
 * Provides logging entry points that all discard their input, plus a check of whether the running
 * app is built debuggable. isDebuggable reads the package's ApplicationInfo and reports its
 * FLAG_DEBUGGABLE bit.
 */
package com.epson.mobilephone.common.wifidirect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class AppLog {
    /**
     * Kept across calls: once the flag check sets it true, it stays true unless a later package
     * lookup throws.
     */
    private static boolean debuggable = false;

    // Log output is disabled.
    public static final void logInfo(String tag, String message) {}

    public static final void logWarning(String tag, String message) {}

    public static final void logError(String tag, String message) {}

    public static boolean isDebuggable(Context context){
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        // API 33 and later use the ApplicationInfoFlags overload; older releases use the int-flag
        // overload.
        if(Build.VERSION.SDK_INT >= 33) {
            try {
                appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.ApplicationInfoFlags.of(0));
            } catch (PackageManager.NameNotFoundException e) {
                debuggable = false;
            }
        }
        else {
            try {
                appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                debuggable = false;
            }
        }
        if ( 0 != ( appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) ) {
            debuggable = true;
        }

        return debuggable;
    }

    public static final void logDebug(String tag, String message) {}
}
