/*
 * Dialog that lists group names from the contact database and reports the choice to the host
 * activity. Picks come in through TextListAdapter's listener, and Cancel comes through
 * onNegativeButtonClicked. Both are forwarded only if the activity implements
 * ContactSelectDialogListener; otherwise they are dropped.
 */
package com.epson.nenga.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.data.ContactDatabase;

import res2.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;

public class ContactSelectDialogFragment extends DialogFragment implements TextListAdapter.OnItemSelectedListener {
    @Override
    public void onItemSelected(String selectedItem) {
        // The fragment passes itself to the listener, and this method does not dismiss the dialog.
        if (getActivity() instanceof ContactSelectDialogListener)
        {
            ((ContactSelectDialogListener)getActivity()).onContactPicked(this, selectedItem);
        }
    }

    public interface ContactSelectDialogListener {
        void onContactPicked(ContactSelectDialogFragment contactSelectDialogFragment, String selectedItem);
        void onDialogCancelled(ContactSelectDialogFragment contactSelectDialogFragment);
    }
    private void onNegativeButtonClicked(DialogInterface dialogInterface, int i) {
        // AlertDialog buttons dismiss the dialog on their own, so here only the listener needs
        // telling.
        if (getActivity() instanceof ContactSelectDialogListener) {
            ContactSelectDialogListener listener = (ContactSelectDialogListener) getActivity();
            listener.onDialogCancelled(this);
        }
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        View dialogView = getLayoutInflater().inflate(LayoutRes.dialog_item_list, null);

        RecyclerView recyclerView = dialogView.findViewById(ResourceIdTable.item_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        ContactDatabase db = ContactDatabase.getInstance(requireContext());
        List<String> groupNames = db.getGroupNamesWithDefault();

        // The names are copied into a new array for the adapter, so later changes to groupNames do
        // not reach it.
        TextListAdapter adapter = new TextListAdapter(
                groupNames.toArray(new String[groupNames.size()]));
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);

        return new AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setNegativeButton(getString(StringRes.cancel),
                        (DialogInterface dialogInterface, int i) -> {
                            onNegativeButtonClicked(dialogInterface, i);
                        }
                )
                .create();
    }
}
