package com.epson.nenga.view.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.epson.nenga.R;

/**
 * The one progress overlay of the app, shown while content is checked (a spinner) or downloaded
 * (a bar in percent). Static; call it on the main thread.
 */
public final class LoadingIndicator {
    private static ProgressDialog dialog;

    private LoadingIndicator() {
    }

    /** Shows a spinner while the content state is checked. */
    public static void show(Activity activity) {
        open(activity, ProgressDialog.STYLE_SPINNER, R.string.loading_checking);
    }

    public static void showChecking(Activity activity) {
        show(activity);
    }

    /** Shows a bar that updateProgress moves while content is downloaded. */
    public static void showDialog(Activity activity) {
        open(activity, ProgressDialog.STYLE_HORIZONTAL, R.string.loading_downloading);
    }

    public static void showDownloading(Activity activity) {
        showDialog(activity);
    }

    /** Sets the download bar to this percentage (0-100); does nothing when no bar is shown. */
    public static void updateProgress(int percent) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(Math.max(0, Math.min(100, percent)));
        }
    }

    public static void hide() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // The activity's window is already gone.
                }
            }
            dialog = null;
        }
    }

    public static void dismiss() {
        hide();
    }

    private static void open(Activity activity, int style, int messageId) {
        hide();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog d = new ProgressDialog(activity);
        d.setProgressStyle(style);
        d.setMessage(activity.getString(messageId));
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        if (style == ProgressDialog.STYLE_HORIZONTAL) {
            d.setMax(100);
            d.setProgress(0);
        }
        d.show();
        dialog = d;
    }
}
