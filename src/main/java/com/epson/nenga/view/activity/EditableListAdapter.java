/*
 * Shows a list of strings as editable rows and saves a row when its field loses focus. Each holder
 * remembers the text it had when it gained focus. On losing focus, blank text is put back to that
 * remembered text. Changed text is written through ContactDatabase.renameGroup at the row's
 * adapter position and then passed to the TextCommitListener that the adapter copied into the
 * holder at bind time. focusedPosition picks the row that asks for focus when it is bound.
 */
package com.epson.nenga.view.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContactDatabase;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

import java.util.ArrayList;

public class EditableListAdapter extends RecyclerView.Adapter {
	/**
	 * Row index that requests focus when bound; a value that matches no position means no row
	 * does.
	 */
	int focusedPosition;
	private TextCommitListener listener;
	/**
	 * Raw list whose entries bindItem casts to String, so a non-String entry throws
	 * ClassCastException at bind.
	 */
	private final ArrayList items;

	public interface TextCommitListener {
		void onTextCommitted(int position, String text);
	}

	public EditableListAdapter(ArrayList arrayList, int focusedPosition) {
		this.items = arrayList;
		this.focusedPosition = focusedPosition;
	}

	public void setListener(TextCommitListener textCommitListener) {
		this.listener = textCommitListener;
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		this.bindItem((EditableViewHolder) holder, position);
	}

	public void bindItem(EditableViewHolder editableViewHolder, int position) {
		String string = (String)this.items.get(position);
		editableViewHolder.editText.setText(string);
		// The listener is copied into the holder at each bind, so rows bound before setListener
		// keep the old value until they are bound again.
		editableViewHolder.listener = this.listener;
		// Asking for focus here fires onFocusChanged with hasFocus true, which records lastText
		// for this row.
		if (this.focusedPosition == position) {
			editableViewHolder.editText.requestFocus();
		}
	}

	@Override
	public EditableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIdTableThree.itemGroupName, viewGroup, false);
		return new EditableViewHolder(view);
	}



	public static class EditableViewHolder
	extends RecyclerView.ViewHolder {
		EditText editText;
		String lastText;
		TextCommitListener listener;

		public EditableViewHolder(View view) {
			super(view);
			this.editText = (EditText)view.findViewById(ResourceIdTable.groupNameInput);
			this.editText.setOnFocusChangeListener((focusedView, hasFocus) -> onFocusChanged(focusedView, hasFocus));
		}

		private void saveEdit(Context context) {
			ContactDatabase contactDatabase = ContactDatabase.getInstance(context);
			int position = this.getBindingAdapterPosition();
			Integer index;
			// The write happens only when the holder is attached to an adapter and its position
			// differs from the item count; otherwise index stays null and nothing is renamed.
			if (this.getBindingAdapter() != null && position != this.getBindingAdapter().getItemCount()) {
				index = position;
			} else {
				index = null;
			}
			if (index != null) {
				contactDatabase.renameGroup(index, this.editText.getText().toString());
			}
		}

		private void onFocusChanged(View view, boolean hasFocus) {
			if (hasFocus) {
				this.lastText = this.editText.getText().toString();
			} else {
				String string = this.editText.getText().toString();
				// Whitespace-only input such as "   " is rejected like empty input: the field is
				// restored and neither the database nor the listener is called.
				if (string.isEmpty() || string.isBlank()) {
					this.editText.setText(this.lastText);
					return;
				}
				// Unchanged text skips both the database write and the callback, so just focusing
				// a row and leaving it costs nothing.
				if (!this.lastText.equals(string)) {
					Context context = view.getContext();
					// The rename is saved before the listener runs, so onTextCommitted sees the
					// database already holding the new name.
					this.saveEdit(context);
					TextCommitListener textCommitListener = this.listener;
					if (textCommitListener != null) {
						int position = this.getBindingAdapterPosition();
						String text = this.editText.getText().toString();
						textCommitListener.onTextCommitted(position, text);
					}
				}
			}
		}
	}

}
