package com.epson.mobilephone.common.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Single-button message dialog. Pressing the button reports dialogId to the host activity through
 * ConfirmCallback.
 */
public class MessageDialogFragment extends DialogFragment {
    private ConfirmCallback callback;
    private String message;
    private int dialogId;

    interface ConfirmCallback {
        void onConfirm(int id);
    }

    public static MessageDialogFragment newInstance(String message, int id) {
        MessageDialogFragment newFragment = new MessageDialogFragment();

        Bundle args = new Bundle();
        // These keys must match the ones K0 reads back.
        args.putInt("dialog_id", id);
        args.putString("message_string", message);
        newFragment.T1(args);

        return newFragment;
    }

    private void notifyCallback() {
        callback.onConfirm(dialogId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ConfirmCallback, or attaching fails with
            // ClassCastException.
            callback = (ConfirmCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogCallback");
        }
    }

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);

        BaseBundle bundle = A();
        dialogId = bundle.getInt("dialog_id");
        message = bundle.getString("message_string");
    }

    @Override
    public void S0() {
        super.S0();
        // Once callback is null, a button press would throw NullPointerException in
        // notifyCallback.
        callback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog dialog = new AlertDialog.Builder(w())
            .setMessage(message)
            .setPositiveButton(R.string.license_message_dialog_positive_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            notifyCallback();
                        }
                    }
            )
            .create();
        u2(false);

        return dialog;
    }
}
