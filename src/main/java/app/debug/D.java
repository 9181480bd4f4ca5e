package app.debug;

import android.util.Log;

/** Short form of the download code's debug log. */
public final class D {
    private D() {
    }

    public static void d(String message) {
        Log.d("Download", message);
    }
}
