package logging;

import android.util.Log;

/** Debug log of the content-update code. */
public class Logger {
    public void log(String message) {
        Log.d("ContentFetch", message);
    }
}
