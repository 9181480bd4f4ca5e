package com.epson.nenga.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

/**
 * AlertDialog with cancel button and custom title
 */
public class OptionsDialogFragment extends DialogFragment {

    /**
     * A fixed list of three options. Unlike ChoiceDialogFragment, each option has its own callback
     * instead of an index.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FrameLayout titleContainer = (FrameLayout) View.inflate(getContext(), ResourceIdTableThree.dialog_title, null);
        TextView tvDeleteTitle = titleContainer.findViewById(ResourceIdTable.title_text);
        // The resource id is passed as an int, so TextView resolves it as a string resource.
        tvDeleteTitle.setText(StringRes.options_title);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(titleContainer);
        // Cancel button is always present
        builder.setNegativeButton(getString(StringRes.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reaches the listener only if getActivity() implements
                        // OptionsDialogListener. Dismissing by back or an outside touch sends no
                        // callback.
                        if (getActivity() instanceof OptionsDialogListener) {
                            ((OptionsDialogListener) getActivity()).onDialogCancelled(OptionsDialogFragment.this);
                        }
                    }
                });

        // The order of this array fixes which: 0 is first, 1 is second, 2 is third. Reordering the
        // strings means reordering the branches below.
        builder.setItems(new String[]{getString(StringRes.option_first), getString(StringRes.option_second),
                        getString(StringRes.option_third)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof OptionsDialogListener) {
                            // Any other index is ignored. With exactly three items, no other index
                            // arrives.
                            if (which == 0) {
                                ((OptionsDialogListener) getActivity()).onFirstOptionSelected(OptionsDialogFragment.this);
                            } else if (which == 1) {
                                ((OptionsDialogListener) getActivity()).onSecondOptionSelected(OptionsDialogFragment.this);
                            } else if (which == 2) {
                                ((OptionsDialogListener) getActivity()).onThirdOptionSelected(OptionsDialogFragment.this);
                            }
                        }
                    }
                });

        return builder.create();
    }


    /**
     * Callback interface respond to the dialog's action
     */
    public interface OptionsDialogListener {

        /**
         * Called when the first option is chosen.
         */
        void onFirstOptionSelected(OptionsDialogFragment fragment);

        /**
         * Called when the second option is chosen.
         */
        void onSecondOptionSelected(OptionsDialogFragment fragment);

        /**
         * Called when the third option is chosen.
         */
        void onThirdOptionSelected(OptionsDialogFragment fragment);

        /**
         * Called when the cancel button is pressed.
         */
        void onDialogCancelled(OptionsDialogFragment fragment);
    }

}
