/*
 * Each call opens the named file in private mode; a key never written reads false, and putBoolean
 * saves asynchronously through apply.
 */
package util;

import android.content.Context;

/** Boolean flags kept in the app's named preference files. */
public class PreferenceHelper {
    public static boolean getBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
