/*
 * Shows an AppCompat alert dialog whose title, message, buttons, theme and views come from a
 * Params object that the hosting activity supplies by tag. In onCreate the fragment records its
 * activity and tag, and asks the activity for the Params matching that tag if the activity
 * implements ParamsProvider. onCreateDialog then builds the dialog from those values, or from
 * empty defaults when there are none. Button clicks are forwarded with the fragment's tag to the
 * listeners stored in Params, and a cancel is reported to the activity if it implements
 * ButtonListener. Showing first dismisses any fragment already shown under the same tag.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

@SuppressWarnings({"CanBeFinal"})
public class AlertDialogFragment extends DialogFragment {

    // Activity captured in onCreate; it is the builder's context and is cast to ParamsProvider and
    // ButtonListener when needed.
    private FragmentActivity host;

    // Tag captured in onCreate and passed to every listener call, so one listener can tell several
    // dialogs apart.
    private String tag;

    // Params found for the tag; null when the host does not implement ParamsProvider or its lookup
    // yields null.
    private Params params;

    // The activity maps a dialog tag to its Params; the lookup runs in onCreate, so a recreated
    // fragment fetches its settings from the activity again.
    public interface ParamsProvider {

        Params findParams(String tag);
    }

    public interface ButtonListener {

        /**
         * buttonIndex is the DialogInterface constant the click arrived with, such as
         * BUTTON_POSITIVE (-1); a cancel arrives as BUTTON_NEGATIVE.
         */
        void onButtonClick(String tag, int buttonIndex);
    }

    // Settings holder whose setters return this for chaining, while the static getters let the
    // fragment read its private fields.
    public static class Params {

        private String title;

        private String message;

        private String positiveText;

        private String negativeText;

        private String neutralText;

        ButtonListener positiveListener;

        ButtonListener negativeListener;

        ButtonListener neutralListener;

        private boolean cancelable;

        /**
         * Zero means no theme override, and onCreateDialog then uses the builder's default theme.
         */
        private int themeResId;

        private View view;

        private boolean keepOpen;

        private View secondaryView;

        static View getSecondaryView(Params params) {
            return params.secondaryView;
        }

        static boolean isKeepOpen(Params params) {
            return params.keepOpen;
        }

        static boolean isCancelable(Params params) {
            return params.cancelable;
        }

        static String getMessage(Params params) {
            return params.message;
        }

        static String getNeutralText(Params params) {
            return params.neutralText;
        }

        static String getNegativeText(Params params) {
            return params.negativeText;
        }

        static String getPositiveText(Params params) {
            return params.positiveText;
        }

        static int getThemeResId(Params params) {
            return params.themeResId;
        }

        static String getTitle(Params params) {
            return params.title;
        }

        static View getView(Params params) {
            return params.view;
        }

        public Params setTitle(String title) {
            this.title = title;
            return this;
        }

        public Params setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The button is added only when text is non-null; the listener may be null, in which case
         * a click just closes the dialog.
         */
        public Params setPositiveButton(String text, ButtonListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Params setNeutralButton(String text, ButtonListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Params setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    // Looks up the fragment by tag and dismisses it only while it holds a dialog; an unknown tag
    // does nothing.
    public static void dismissByTag(FragmentManager fragmentManager, String tag) {
        @SuppressWarnings("UnnecessaryLocalVariable") DialogFragment dialog = (AlertDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (dialog == null) { return; }

        if (dialog.getDialog() != null) {
            dialog.dismiss();
        }
    }

    // Each click handler forwards the fragment's tag and the builder's which value, and does
    // nothing when no listener was set.
    private void onPositiveClick(ButtonListener buttonListener, DialogInterface dialog, int which) {
        if (buttonListener != null) {
            buttonListener.onButtonClick(tag, which);
        }
    }

    private void onNegativeClick(ButtonListener buttonListener, DialogInterface dialog, int which) {
        if (buttonListener != null) {
            buttonListener.onButtonClick(tag, which);
        }
    }

    private void onNeutralClick(ButtonListener buttonListener, DialogInterface dialog, int which) {
        if (buttonListener != null) {
            buttonListener.onButtonClick(tag, which);
        }
    }

    // Runs as the dialog is shown, so that button labels appear exactly as written instead of in
    // capitals.
    private static void disableAllCaps(DialogInterface dialog) {
        final AlertDialog alertDialog = (AlertDialog) dialog;

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setAllCaps(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        host = getActivity();
        tag = getTag();

        ParamsProvider paramsProvider = null;
        // A host that is not a ParamsProvider throws ClassCastException here; it is swallowed so
        // the dialog still opens.
        try { paramsProvider = (ParamsProvider)host; } catch (ClassCastException exception) { /* do nothing */ }

        // params may still be null here. onCreateDialog then falls back to defaults.
        if (paramsProvider != null) {
            params = paramsProvider.findParams(tag);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports a back press or outside touch to the host as a negative click, but only if the
        // host implements ButtonListener.
        try { ((ButtonListener) host).onButtonClick(tag, DialogInterface.BUTTON_NEGATIVE); } catch (ClassCastException exception) { /* do nothing */ }
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every setting is copied into final locals so that the button lambdas capture fixed
        // values.
        final Params params = this.params;

        final String title;
        final String message;
        final String positiveText;
        final String negativeText;
        final String neutralText;
        final ButtonListener positiveListener;
        final ButtonListener negativeListener;
        final ButtonListener neutralListener;
        final int themeResId;
        final boolean cancelable;
        final boolean keepOpen;
        final View view;
        final View secondaryView;

        if (params != null) {
            title = Params.getTitle(params);
            message = Params.getMessage(this.params);
            positiveText = Params.getPositiveText(this.params);
            negativeText = Params.getNegativeText(this.params);
            neutralText = Params.getNeutralText(this.params);
            positiveListener = this.params.positiveListener;
            negativeListener = this.params.negativeListener;
            neutralListener = this.params.neutralListener;
            themeResId = Params.getThemeResId(this.params);
            cancelable = Params.isCancelable(this.params);
            keepOpen = Params.isKeepOpen(this.params);
            view = Params.getView(this.params);
            secondaryView = Params.getSecondaryView(this.params);
        }

        else {
            title = null;
            message = null;
            positiveText = null;
            negativeText = null;
            neutralText = null;
            positiveListener = null;
            negativeListener = null;
            neutralListener = null;
            themeResId = 0;
            cancelable = false;
            keepOpen = false;
            view = null;
            secondaryView = null;
        }

        // Example: a themeResId of 0 picks the one-argument builder and its default theme, while
        // any other id is passed as an explicit theme.
        AlertDialog.Builder builder = themeResId != 0
            ? new AlertDialog.Builder(host, themeResId)
            : new AlertDialog.Builder(host);

        if (title != null) { builder.setTitle(title); }
        if (message != null) { builder.setMessage(message); }
        if (positiveText != null) { builder.setPositiveButton(positiveText, (d, w) -> onPositiveClick(positiveListener, d, w)); }
        if (negativeText != null) { builder.setNeutralButton(negativeText, (d, w) -> onNegativeClick(negativeListener, d, w)); }
        if (neutralText != null) { builder.setNegativeButton(neutralText, (d, w) -> onNeutralClick(neutralListener, d, w)); }
        if (view != null) { builder.setView(view); }
        // A custom title view takes the place of the standard title area.
        if (secondaryView != null) { builder.setCustomTitle(secondaryView); }

        final Dialog dialog = builder.create();

        if (cancelable) {
            dialog.setOnShowListener(AlertDialogFragment::disableAllCaps);
        }

        // With no Params this stays false, so the user cannot cancel that dialog by back press or
        // outside touch.
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Clears any dialog under this tag; showNow then commits synchronously, so
        // findFragmentByTag sees the new fragment at once.
        dismissByTag(fragmentManager, tag);
        super.showNow(fragmentManager, tag);
    }
}
