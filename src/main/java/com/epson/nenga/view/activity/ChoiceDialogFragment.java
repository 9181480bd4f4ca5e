/*
 * Shows a list dialog with a custom title view and a Cancel button, and reports the user's choice
 * to the hosting activity. The two-argument constructor supplies the title and items.
 * onSaveInstanceState writes them to the bundle and onCreateDialog reads them back, so a dialog
 * rebuilt through the no-argument constructor shows the same content. Item taps and Cancel both go
 * through private handlers that call ChoiceDialogListener on the activity. Each call passes this
 * fragment, so one activity can tell several dialogs apart.
 */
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
public class ChoiceDialogFragment extends DialogFragment {

    /**
     * Set only by the two-argument constructor or restored from the saved bundle; onCreateDialog
     * reads both before building the dialog.
     */
    String title;
    String[] items;

    public ChoiceDialogFragment(String title, String[] items) {
        this.title = title;
        this.items = items;
    }

    /**
     * Used when the fragment is recreated; title and items stay null here until onCreateDialog
     * restores them from the bundle.
     */
    public ChoiceDialogFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys "title" and "items" must match the ones read back in onCreateDialog, or a
        // recreated dialog comes up empty.
        outState.putString("title", title);
        outState.putStringArray("items", items);
    }

    /**
     * The click reaches the object returned by getActivity() only if it implements ChoiceDialogListener.
     * Otherwise it does nothing.
     */
    private void onNegativeClick(DialogInterface dialog, int which) {
        if (getActivity() instanceof ChoiceDialogListener) {
            ((ChoiceDialogListener) getActivity()).onChoiceCancelled(this);
        }
    }

    /**
     * which is the tapped row's index in items and is passed on unchanged as the choice, e.g.
     * tapping the second entry reports 1.
     */
    private void onItemClick(DialogInterface dialog, int which) {
        if (getActivity() instanceof ChoiceDialogListener) {
            ((ChoiceDialogListener) getActivity()).onChoiceSelected(this, which);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            items = savedInstanceState.getStringArray("items");
        }
        FrameLayout titleContainer = (FrameLayout) View.inflate(getContext(), ResourceIdTableThree.dialog_title, null);
        TextView tvDeleteTitle = titleContainer.findViewById(ResourceIdTable.title_text);
        tvDeleteTitle.setText(title);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(titleContainer);
        // Cancel button is always present
        builder.setNegativeButton(getString(StringRes.cancel),
                (dialog, which) -> {
                    ChoiceDialogFragment.this.onNegativeClick(dialog, which);
                });

        builder.setItems(items, (dialog, which) -> {
            ChoiceDialogFragment.this.onItemClick(dialog, which);
        });

        return builder.create();
    }


    /**
     * Callback interface respond to the dialog's action
     */
    public interface ChoiceDialogListener {

        /**
         * Called when a choice is selected
         *
         * @param choice   index of the choice
         */
        void onChoiceSelected(ChoiceDialogFragment fragment, int choice);

        /**
         * Called when the cancel button is pressed.
         */
        void onChoiceCancelled(ChoiceDialogFragment fragment);
    }

}
