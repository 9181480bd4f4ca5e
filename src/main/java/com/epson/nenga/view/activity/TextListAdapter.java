/*
 * Feeds a fixed array of strings to a RecyclerView, one text row per entry, and reports the text
 * of a tapped row. onCreateViewHolder inflates each row and attaches a click handler. That handler
 * looks up the holder's current adapter position, so a recycled row reports the text it shows now.
 * onBindViewHolder fills the row's label from the same array.
 */
package com.epson.nenga.view.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

public class TextListAdapter extends RecyclerView.Adapter {

    private final String[] items;
    private OnItemSelectedListener itemListener;

    public TextListAdapter(String[] items) {
        this.items = items;
    }

    /**
     * The listener must be set with setOnItemSelectedListener before the first click, since it is
     * called without a null check.
     */
    private void handleItemClick(TextViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        itemListener.onItemSelected(items[position]);
    }

    public void bindItem(TextViewHolder item, int position) {
        String text = this.items[position];
        item.label.setText(text);
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(ResourceIdTableThree.text_list_item, parent, false);
        final TextViewHolder holder = new TextViewHolder(view);
        view.setOnClickListener(l -> handleItemClick(holder, l));
        return holder;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TextViewHolder) holder, position);
    }

    /**
     * Keeps the row's TextView so binding does not search the view tree each time.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(ResourceIdTable.item_text);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String itemText);
    }
}
