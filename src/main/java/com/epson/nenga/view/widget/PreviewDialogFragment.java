/*
 * A dialog fragment that previews a bitmap with an optional number and price, plus confirm and
 * cancel actions. create builds the fragment, puts the bitmap into its arguments inside an
 * ImageCache, stores the two listeners in static fields and shows it. onCreateDialog reads the
 * bitmap back and builds the dialog; if reading fails it rebuilds the image from a route and path
 * saved earlier by saveLastValues and sends a crash report. The listeners are shared by all
 * instances and are cleared on destroy unless the activity is being recreated for a configuration
 * change.
 */
package com.epson.nenga.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.epson.nenga.EpsonApplication;

import java.util.Objects;

import app.glyph.ImageUtils;
import app.history.CheckKind;
import app.history.CrashReporter;
import app.res2.DrawableRes;
import app.res2.StyleRes;
import app.util.AppConstants;

public class PreviewDialogFragment extends DialogFragment {
    /**
     * Static because listeners cannot go into the arguments bundle; each show replaces the ones
     * before.
     */
    static View.OnClickListener confirmListener = null;
    static View.OnClickListener cancelListener = null;

    private static void showPreview(PreviewDialogFragment fragment, FragmentManager fragmentManager, String tag,
                                     Bitmap bitmap,
                                     String no, String price,
                                     View.OnClickListener confirmListener, View.OnClickListener cancelListener) {

        // The bitmap travels in the arguments as a Serializable ImageCache under the key "Bitmap".
        final ImageCache imageCache = new ImageCache(1);
        imageCache.put("Bitmap", bitmap);

        Bundle args = new Bundle();
        args.putSerializable("ImageCache", imageCache);

        if (no != null) {
            args.putString("No", no);
        }
        if (price != null) {
            args.putString("Price", price);
        }

        PreviewDialogFragment.confirmListener = confirmListener;
        PreviewDialogFragment.cancelListener = cancelListener;
        fragment.setArguments(args);
        fragment.show(fragmentManager, tag);
    }

    /**
     * Returns the fragment already shown under the given tag.
     */
    public static PreviewDialogFragment create(FragmentManager fragmentManager,
                                                String tag,
                                                Bitmap bitmap,
                                                String no, String price,
                                                View.OnClickListener confirmListener, View.OnClickListener cancelListener) {

        PreviewDialogFragment dialogFragment = new PreviewDialogFragment();

        showPreview(dialogFragment, fragmentManager, tag, bitmap, no, price, confirmListener, cancelListener);
        return dialogFragment;
    }

    /**
     * Sizes the window to 90% of the display each way, centered: 1080x1920 becomes 972x1728. Null
     * dialogs, windows or managers are ignored.
     */
    public static void sizeDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (null == window || null == window.getWindowManager()) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();

        if (params != null) {
            params.width = (int) (dm.widthPixels * 0.9f);
            params.height = (int) (dm.heightPixels * 0.9f);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(DrawableRes.dialogBackground);
        }
    }

    /**
     * Saves the route and file path that loadFallbackBitmap uses when the arguments cannot be
     * read.
     */
    public static void saveLastValues(String route, String filePath) {
        SharedPreferences prefs = EpsonApplication.getInstance().
                getSharedPreferences(AppConstants.maintenanceCodeKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppConstants.crashRouteKey, route);
        editor.putString(AppConstants.crashAvoidBitmapPathKey, filePath);
        editor.apply();
    }

    // rebuilds the preview bitmap from the saved route and path when the arguments cannot be read
    private Bitmap loadFallbackBitmap(Throwable exception) {
        Bitmap bitmap = null;
        SharedPreferences prefs = EpsonApplication.getInstance().
                getSharedPreferences(AppConstants.maintenanceCodeKey, Context.MODE_PRIVATE);
        String route = prefs.getString(AppConstants.crashRouteKey, null);
        String filePath = prefs.getString(AppConstants.crashAvoidBitmapPathKey, null);

        // No saved route means no fallback and no report.
        if (route == null) {
            return null;
        }

        // Purchased stamps and set templates decode the saved file at scale 1; the saved path must
        // not be null, or requireNonNull throws NullPointerException.
        if (AppConstants.purchaseStampKey.equals(route) ||
                AppConstants.purchaseSetTemplateKey.equals(route)) {
            bitmap = ImageUtils.decodeFileScaled(Objects.requireNonNull(filePath), 1f);
        } else if (AppConstants.templateKey.equals(route) ||
                   AppConstants.purchaseTemplateKey.equals(route)) {
            // Templates load from the thumbnails folder plus the saved path; other routes leave
            // the bitmap null but are still reported.
            bitmap = ImageUtils.loadInternalBitmap(AppConstants.getThumbnailsUrlDir() + filePath,
                    EpsonApplication.getInstance(), true);
        }
        reportError(route, exception);

        return bitmap;
    }

    private void reportError(String route, Throwable exception) {
        CrashReporter reporter = new CrashReporter(CheckKind.crashCheck, route, exception.getMessage());
        reporter.send();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity activity = getActivity();
        if (null == activity) {
            return null;
        }

        Bitmap bitmap;
        Bundle args = getArguments();

        // Any failure in reading the cached bitmap is caught and the fallback is used.
        try {
            ImageCache imageCache = (ImageCache) args.getSerializable("ImageCache");
            bitmap = imageCache.get("Bitmap");
        } catch (Throwable exception) {
            bitmap = loadFallbackBitmap(exception);
        }

        // The number and price are null when create got none.
        String no = args.getString("No");
        String price = args.getString("Price");

        return new ImageDialogBuilder(activity, StyleRes.dialogStyle).createImageDialog(activity, bitmap, no, price,
                confirmListener, cancelListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized at start, when the dialog's window exists.
        sizeDialog(getDialog());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // During a configuration change the recreated fragment still needs the listeners, so they
        // are kept.
        if (activity == null || !activity.isChangingConfigurations()) {
            confirmListener = null;
            cancelListener = null;
        }
    }
}
