/*
 * A dialog that picks a number of copies from 1 to 99 with a NumberPicker and reports either
 * confirm or cancel to the hosting context. onAttach requires the host to implement
 * CopiesListener. Each picker change updates the copies field, which is saved in
 * onSaveInstanceState and read back in onCreateDialog, so a recreated dialog shows the same value.
 * OK sends the current field, and Cancel sends only the fragment.
 */
package app.clipart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import app.res2.R;

public final class CopiesDialogFragment extends DialogFragment implements NumberPicker.OnValueChangeListener {

    private CopiesListener listener;
    private int copies;

    /**
     * The starting count is shown in the picker; the no-argument constructor is used when the
     * system recreates the fragment, and the count then comes from the saved state.
     */
    public CopiesDialogFragment(int copies) {
        this.copies = copies;
    }

    public CopiesDialogFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("copies", copies);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement CopiesListener fails here with a ClassCastException.
            listener = (CopiesListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement NoticeDialogListener");
        }
    }

    /**
     * The count is read at click time, so it holds the last picker change.
     */
    private static final void onPositiveClick(CopiesDialogFragment fragment, DialogInterface dialog, int which) {
        CopiesListener copiesListener = fragment.listener;
        copiesListener.onCopiesConfirmed(fragment, fragment.copies);
    }

    private static final void onNegativeClick(CopiesDialogFragment fragment, DialogInterface dialog, int which) {
        CopiesListener copiesListener = fragment.listener;
        copiesListener.onCopiesCancelled(fragment);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        copies = newVal;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A saved value wins over the constructor value, which serves as the fallback.
            copies = savedInstanceState.getInt("copies", copies);
        }
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.copies_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        builder.setTitle(getString(com.epson.mobilephone.common.escpr.R.string.Copies));
        DialogInterface.OnClickListener onPositiveClickListener = (dialog, which) ->
                onPositiveClick(CopiesDialogFragment.this, dialog, which);
        builder.setPositiveButton(this.getString(R.string.positive_button), onPositiveClickListener);
        builder.setNegativeButton(this.getString(R.string.negative_button), (dialog, which) ->
                onNegativeClick(CopiesDialogFragment.this, dialog, which));
        NumberPicker picker = (NumberPicker) view.findViewById(R.id.np_copies);
        picker.setOnValueChangedListener(this);
        // The range is 1 to 99, and with wrapping off, scrolling stops at each end.
        picker.setMinValue(1);
        picker.setMaxValue(99);
        picker.setWrapSelectorWheel(false);
        picker.setValue(copies);
        AlertDialog create = builder.create();
        return create;
    }

    public interface CopiesListener {
        void onCopiesCancelled(DialogFragment fragment);

        void onCopiesConfirmed(DialogFragment fragment, int result);
    }

}
