/*
 * Shows a dialog that cannot be cancelled, with one message and a single confirm button, and
 * reports the press to the hosting activity along with an integer id. newInstance stores the
 * message and id as arguments, and onCreate copies them into fields. onAttach requires the
 * activity to implement ConfirmCallback, and onDetach clears that reference.
 */
package com.epson.mobilephone.common.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {
    private ConfirmCallback callback;
    private String message;
    private int dialogId;

    /**
     * Package-private, so only types in this package can implement it and receive confirmations.
     */
    interface ConfirmCallback {
        void onConfirm(int id);
    }

    public static MessageDialogFragment newInstance(String message, int id) {
        MessageDialogFragment newFragment = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putInt("dialog_id", id);
        args.putString("message_string", message);
        newFragment.setArguments(args);

        return newFragment;
    }

    private void notifyCallback() {
        callback.onConfirm(dialogId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with the activity's name, so a host missing the interface fails when the
            // fragment attaches and not later on a button press.
            callback = (ConfirmCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseBundle bundle = getArguments();
        // Needs the arguments set by newInstance. If "dialog_id" is missing, getInt returns 0.
        dialogId = bundle.getInt("dialog_id");
        message = bundle.getString("message_string");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity once the fragment is no longer attached to it.
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setMessage(message)
            .setPositiveButton(R.string.license_message_dialog_positive_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            notifyCallback();
                        }
                    }
            )
            .create();
        // Applies to the fragment, so back presses and outside taps do not close it and the button
        // is the only way to dismiss it.
        setCancelable(false);

        return dialog;
    }
}
