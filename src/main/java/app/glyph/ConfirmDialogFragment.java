/*
 * Builds a non-cancelable confirmation dialog whose settings travel in the fragment's argument
 * Bundle and whose button clicks are reported to the hosting activity. newInstance packs the
 * dialog id, message, title id and button string ids. onCreateDialog reads them back and builds
 * the AlertDialog. Each click dismisses the dialog and then calls the activity's Listener with the
 * dialog id.
 */
package app.glyph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog.AlertDialogHelper;

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * The hosting activity must implement this, or the cast in onCreateDialog throws
     * ClassCastException. The dialogId passed back lets one activity tell several dialogs apart.
     */
    public interface Listener {
        void onPositiveClick(int dialogId);
        void onNegativeClick(int dialogId);
    }

    /**
     * @param dialogId -              ID
     * @param message - ダイアログメッセージ
     * @param titleId - ダイアログタイトル
     * @param positiveButtonStringId - positiveボタンテキスト
     * @param negativeButtonStringId - negativeボタンテキスト
     */
    public static ConfirmDialogFragment newInstance(int dialogId, String message,
                                                    int titleId,
                                                    int positiveButtonStringId,
                                                    int negativeButtonStringId) {

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        
        Bundle args = new Bundle();
        args.putInt("dialog_id", dialogId);
        args.putString("message", message);
        args.putInt("title_id", titleId);

        args.putInt("positive_button_string_id", positiveButtonStringId);
        args.putInt("negative_button_string_id", negativeButtonStringId);

        // Values kept in the arguments rather than in fields let the fragment rebuild the same
        // dialog when the system recreates it.
        fragment.setArguments(args);
        // With cancelable false the back key does not close the dialog, so the user has to press a
        // button.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        int dialogId = args.getInt("dialog_id");
        String message = args.getString("message");
        int titleId = args.getInt("title_id");
        String title = args.getString("title_string");

        int positiveStringId = args.getInt("positive_button_string_id");
        int negativeStringId = args.getInt("negative_button_string_id");

        //
        // リスナーの取得
        //
        final Listener listener = (Listener) getActivity();

        //
        // ダイアログの生成
        //
        AlertDialog.Builder builder = AlertDialogHelper.createBuilder((Activity) listener);
        builder.setMessage(message)
            .setPositiveButton(positiveStringId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    listener.onPositiveClick(dialogId);
                }
            });

        // A zero string id means no negative button, which gives a single-button notice.
        if (negativeStringId != 0) {
            builder.setNegativeButton(negativeStringId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    listener.onNegativeClick(dialogId);
                }
            });
        }

        // A title resource id wins. Otherwise a "title_string" argument is used if present; with
        // neither, the dialog has no title.
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        else if (title != null) {
            builder.setTitle(title);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }
}
