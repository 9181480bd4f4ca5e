/*
 * Shows icon drawables with at most one highlighted. Items are drawable resource ids. Each row's
 * click listener reads the position that IconViewHolder.bind stored as the row's tag. It moves the
 * highlight by redrawing every row, then reports the position to the IconSelectListener.
 */
package com.epson.nenga.view.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.ResourceIdTableThree;

import java.util.ArrayList;

class IconListAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	private ArrayList items;
	private IconSelectListener listener;
	/**
	 * Starts at -1, which matches no position, so no icon is highlighted until a click or
	 * setSelectedIndex.
	 */
	private int selectedIndex;

	public interface IconSelectListener {
		void onIconSelected(int position);
	}


	IconListAdapter(Context context, ArrayList items, IconSelectListener listener) {
		this.items = items;
		this.selectedIndex = -1;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
	}

	private View.OnClickListener createClickListener() {
		return new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				int position = (Integer)view.getTag();
				int current = selectedIndex;
				// Rows are redrawn only when the selection moves, but the listener is called even
				// when the highlighted icon is tapped again.
				if (current != position) {
                    selectedIndex = position;
                    notifyDataSetChanged();
				}
				if (listener != null) {
					listener.onIconSelected(position);
				}
			}
		};
	}

	/**
	 * Only stores the index; rows already on screen keep their highlight until the adapter is
	 * notified or they are rebound.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getItemCount() {
		// A null item list counts as zero rows rather than throwing.
		ArrayList list = this.items;
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		IconViewHolder iconViewHolder = (IconViewHolder)holder;
		boolean selected = this.selectedIndex == position;
		iconViewHolder.bind((Integer)this.items.get(position), position, selected);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = this.inflater.inflate(ResourceIdTableThree.itemIcon, viewGroup, false);
		return new IconViewHolder(view, this.createClickListener());
	}




}
