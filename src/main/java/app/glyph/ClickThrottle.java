/*
 * Process-wide singleton that accepts a click only if at least 500 ms have passed since the last
 * accepted one.
 */
package app.glyph;

import android.os.SystemClock;

//
// クリック連打を防ぐ。
//
public class ClickThrottle {
    private long lastClickTime = 0l;

    private static abstract class InstanceHolder {
        private static final ClickThrottle instance = new ClickThrottle();
        static ClickThrottle getInstance() {
            return instance;
        }
    }

    public static final ClickThrottle getInstance() {
        return InstanceHolder.getInstance();
    }


    public boolean tryClick() {
        // Example: after a click accepted at 10000 ms, a call at 10300 is rejected and leaves the
        // timestamp alone, so a call at 10600 passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return false;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    private ClickThrottle() {
    }
}
