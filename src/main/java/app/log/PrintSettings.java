/*
 * Logs a throwable at error level under the tag "nenga"; a null message is written as the text
 * "null".
 */
package app.log;

import android.util.Log;

// Static logger of the CSV reader.
public final class PrintSettings {
    public static final PrintSettings log = new PrintSettings();

    private PrintSettings() {
    }

    public void error(Throwable error) {
        Log.e("nenga", String.valueOf(error.getMessage()), error);
    }
}
