/*
 * A single shared instance that passes debug messages to Log.d under the caller's tag.
 */
package app.log;

import android.util.Log;

/** The app's debug log. */
public final class AppLog {
    public static final AppLog logger = new AppLog();

    private AppLog() {
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
