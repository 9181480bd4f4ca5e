package support;

import android.content.Context;

/**
 * Keeps the version of the consent the user last agreed to (0 before any agreement).
 */
public final class AppLog {
    private static final String PREFS_NAME = "license_consent";
    private static final String KEY_VERSION = "consent_version";

    private AppLog() {
    }

    public static int getStoredVersion(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_VERSION, 0);
    }

    public static void storeVersion(Context context, int version) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_VERSION, version).apply();
    }
}
