package app.debug;

import android.util.Log;

/** Debug log of the download code. */
public class DebugLogger {
    public void log(String message) {
        Log.d("Download", message);
    }
}
