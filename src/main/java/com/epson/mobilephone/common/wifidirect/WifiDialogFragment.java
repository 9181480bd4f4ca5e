/*
 * Shows a message dialog whose layout, text and up to three buttons come from the arguments bundle
 * that newInstance builds. Button presses and cancellation are reported to the hosting activity by
 * tag. The status value picks one of four layouts: centred progress, progress with message,
 * warning with progress, or plain message. show first dismisses any visible dialog under the same
 * tag, so showing a tag again replaces the old dialog.
 */
package com.epson.mobilephone.common.wifidirect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The listener is not passed in. onCreateDialog takes it from getActivity(), and only when that implements
 * WifiDialogListener.
 */
public class WifiDialogFragment extends DialogFragment {
    public interface WifiDialogListener {
        void onPositive(String tag);

        void onDialogCancelled(String tag);
        void onNeutral(String tag);
        void onNegative(String tag);
    }

    private WifiDialogListener listener;
    private String tag;

    /**
     * Assumes that any fragment under that tag is a WifiDialogFragment. A dialog that exists but
     * is not showing is left alone.
     */
    private void dismissExisting(FragmentManager fm, String tag) {
        WifiDialogFragment dialog = (WifiDialogFragment) fm.findFragmentByTag(tag);
        if (dialog == null) {
            return;
        }
        Dialog dialog2 = dialog.getDialog();
        if (dialog2 != null && dialog2.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Leaves the title and all buttons null, so the dialog has no title and no buttons. It closes
     * only when cancelled or dismissed in code.
     */
    public static WifiDialogFragment newInstance(String tag, int status, String message) {
        return newInstance(tag, status, message, null, null, null, null);
    }
    /**
     * Everything goes into the arguments bundle, which the fragment framework keeps across
     * recreation, and onCreateDialog reads it back. The status is stored under the key "position".
     */
    public static WifiDialogFragment newInstance(String tag, int status, String message,
                                                 String title_message,
                                                 String positive_dialog_message, String neutral_dialog_message, String negative_dialog_message) {
        WifiDialogFragment dialog = new WifiDialogFragment();
        Bundle args = new Bundle();
        args.putString("tag" , tag);
        args.putInt("position", status);
        args.putString("message", message);
        args.putString("title_message", title_message);
        args.putString("positive_dialog_message", positive_dialog_message);
        args.putString("neutral_dialog_message", neutral_dialog_message);
        args.putString("negative_dialog_message", negative_dialog_message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is set only once onCreateDialog has run; a cancel before that notifies
        // nobody.
        if (listener != null) {
            listener.onDialogCancelled(tag);
        }
        // The listener is called before super, so it sees the cancel before the fragment's own
        // cancel handling.
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The tag is read again on every creation, so the button and cancel callbacks report the
        // tag this dialog was built with.
        tag       = requireArguments().getString("tag");
        int status = requireArguments().getInt("position");
        String message = requireArguments().getString("message");
        String title_message = requireArguments().getString("title_message");
        String positive_dialog_message = requireArguments().getString("positive_dialog_message");
        String neutral_dialog_message = requireArguments().getString("neutral_dialog_message");
        String negative_dialog_message = requireArguments().getString("negative_dialog_message");
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated without a parent; the builder attaches it through setView below.
        View view = inflater.inflate(LayoutIds.dialogContent, null);
        try {
            // A host that does not implement WifiDialogListener is accepted. Its buttons then only
            // run dismiss().
            listener = (WifiDialogListener)getActivity();
        } catch (ClassCastException castEx) {
            listener = null;
        }
        if(title_message != null){
            builder.setTitle(title_message);
        }
        // A null label leaves that button out entirely.
        if(positive_dialog_message != null){
            // Each button dismisses this fragment first and then, if a listener exists, reports
            // the dialog's tag.
            builder.setPositiveButton(positive_dialog_message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // User touched positive button
                            dismiss();
                            if (listener != null) {
                                listener.onPositive(tag);
                            }
                        }
                    });
        }

        if(neutral_dialog_message != null){
            builder.setNeutralButton(neutral_dialog_message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User touched neutral button
                            dismiss();
                            if (listener != null) {
                                listener.onNeutral(tag);
                            }
                        }
                    });
        }
        if(negative_dialog_message != null){
            builder.setNegativeButton(negative_dialog_message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User touched negative button
                            dismiss();
                            if (listener != null) {
                                listener.onNegative(tag);
                            }
                        }
                    });
        }

            ProgressBar pb = (ProgressBar) view.findViewById(WifiDirectViewIds.progressBar);
            // Status 1 centres the progress bar horizontally and puts the text in the centre
            // message view.
            if (status == 1) {
                // The layout params are cast to RelativeLayout's, so the progress bar must sit in
                // a RelativeLayout in the inflated layout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pb.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                pb.setLayoutParams(params);

                TextView content = (TextView) view.findViewById(WifiDirectViewIds.centerMessage);
                content.setText(message);
                pb.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
            } else if (status == 0) {
                // Status 0 puts the text in the regular message view beside the visible progress
                // bar.
                TextView content = (TextView) view.findViewById(WifiDirectViewIds.message);
                content.setText(message);
                pb.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
            } else if (status == 3) {
                // Status 3 adds the warning icon to the message and the progress bar.
                TextView content = (TextView) view.findViewById(WifiDirectViewIds.message);
                content.setText(message);
                content.setVisibility(View.VISIBLE);
                ImageView warning = (ImageView) view.findViewById(WifiDirectViewIds.warningIcon);
                warning.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
            } else {
                // Any other status shows only the text; the progress bar keeps its layout
                // visibility.
                TextView content = (TextView) view.findViewById(WifiDirectViewIds.message);
                content.setText(message);
                content.setVisibility(View.VISIBLE);
            }

        // Set the layout for the dialog
        builder.setView(view);

        // The dialog returned here is the one DialogFragment shows and dismisses.
        return builder.create();
    }

    /**
     * Uses the tag argument, not the field, to find the previous dialog.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        // Dismiss a dialog already shown with the same tag
        dismissExisting(fm, tag);
        super.show(fm, tag);
    }

}
