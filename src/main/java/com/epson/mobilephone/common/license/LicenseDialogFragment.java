/*
 * Shows a dialog that cannot be cancelled, telling the user that a license document could not be
 * displayed and giving its URL, then reports the user's choice. showLicenseDialog puts the URL in
 * the argument bundle and uses the dialog type as the fragment tag. onCreateDialog reads both
 * back, chooses the message text by tag, and sets up the two buttons. A button press goes to the
 * parent fragment if it implements LicenseCallback, or else to the hosting activity if that does.
 * The tag is passed along so one receiver can tell the dialog types apart.
 */
package com.epson.mobilephone.common.license;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class LicenseDialogFragment extends DialogFragment {

    private interface Keys {
        /**
         * The key starts with the class's canonical name, so it is unlikely to clash with other
         * keys in the same argument bundle.
         */
        String LICENSES_URL_KEY = LicenseDialogFragment.class.getCanonicalName() + ".Keys.LICENSES_URL";
    }

    /**
     * Implemented by whoever wants the result. The parent fragment is checked before the activity,
     * and at most one of them is told about each press.
     */
    public interface LicenseCallback {
        void onAccept(LicenseDialogFragment fragment, String dialogType);
        void onDecline(LicenseDialogFragment fragment, String dialogType);
    }

    /**
     * dialogType becomes the fragment tag. Only "unable_eula_display" and "unable_privacy_display"
     * produce a message and buttons in onCreateDialog.
     */
    public static void showLicenseDialog(androidx.appcompat.app.AppCompatActivity activity, String dialogType, String url) {
        LicenseDialogFragment licenseDialogFragment = new LicenseDialogFragment();

        Bundle args = new Bundle();
        args.putString(Keys.LICENSES_URL_KEY, url);
        licenseDialogFragment.setArguments(args);

        // Back presses and taps outside the dialog do not close it, so one of the buttons has to
        // be chosen.
        licenseDialogFragment.setCancelable(false);

        licenseDialogFragment.show(activity.getSupportFragmentManager(), dialogType);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        // Stays empty if there are no arguments. Bundle.getString returns null if the key is
        // missing.
        String url = "";
        if(getArguments() != null) {
            url = getArguments().getString(Keys.LICENSES_URL_KEY);
        }

        String message = null;
        String positiveButtonTitle = null;
        String negativeButtonTitle = null;
        String dialogType = getTag();
        switch (dialogType) {
            case "unable_eula_display":
                // The shared format string gets the document name twice and then the URL. For the
                // EULA the arguments are (EULA name, EULA name, url).
                message = getString(R.string.license_unable_display_message, getString(R.string.license_eula), getString(R.string.license_eula), url);
                positiveButtonTitle = getString(R.string.license_dialog_positive_button);
                negativeButtonTitle = getString(R.string.license_dialog_negative_button);
                break;

            case "unable_privacy_display":
                message = getString(R.string.license_unable_display_message, getString(R.string.license_privacy_statement), getString(R.string.license_privacy_statement), url);
                positiveButtonTitle = getString(R.string.license_dialog_positive_button);
                negativeButtonTitle = getString(R.string.license_dialog_negative_button);
                break;
            default:
                //Do Nothing
        }

        builder.setMessage(message);
        // Titles are only set for the two known tags, so any other tag gets a dialog with no
        // buttons.
        if(positiveButtonTitle != null) {
            builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The dialog is dismissed before the receiver is told, so the receiver runs
                    // once the dialog is already closing.
                    dialog.dismiss();

                    Object parentFragment = getParentFragment();
                    if (parentFragment instanceof LicenseCallback) {
                        LicenseCallback callback = (LicenseCallback) parentFragment;
                        callback.onAccept(LicenseDialogFragment.this, getTag());
                        // Returning here stops the activity from also getting onAccept when the
                        // parent fragment has already handled it.
                        return;
                    }

                    Object activity = getActivity();
                    if (activity instanceof LicenseCallback) {
                        LicenseCallback callback = (LicenseCallback) activity;
                        callback.onAccept(LicenseDialogFragment.this, getTag());
                    }
                }
            });
        }
        if(negativeButtonTitle != null) {
            builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // cancel() runs the DialogFragment's onCancel and then dismisses, unlike the
                    // plain dismiss() on the accept path.
                    dialog.cancel();

                    Object parentFragment = getParentFragment();
                    if (parentFragment instanceof LicenseCallback) {
                        LicenseCallback callback = (LicenseCallback) parentFragment;
                        callback.onDecline(LicenseDialogFragment.this, getTag());
                        return;
                    }

                    Object activity = getActivity();
                    if (activity instanceof LicenseCallback) {
                        LicenseCallback callback = (LicenseCallback) activity;
                        callback.onDecline(LicenseDialogFragment.this, getTag());
                    }
                }
            });
        }
        return builder.create();
    }
}
