package support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;


/**
 * Helpers of the license screens: the current consent version, the network state, opening a
 * document URL and reading a packaged text.
 */
public final class ExcludedPrinters {
    /** Version of the consent this app asks for; a stored version that differs asks again. */
    private static final int CURRENT_VERSION = 1;

    private ExcludedPrinters() {
    }

    public static int getCurrentVersion() {
        return CURRENT_VERSION;
    }

    /** True when there is an active network with capabilities, as the app's other checks do. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getNetworkCapabilities(cm.getActiveNetwork()) != null;
    }

    /** Opens the URL in the browser; without one nothing happens. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }

    /** The packaged text under the id; null if there is none. */
    public static String loadText(Context context, int textId) {
        try {
            return context.getString(textId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
