/*
 * Holds one icon row's views. The adapter's click listener goes on the whole row, and bind stores
 * the row's position as the view tag so that listener can tell which icon was tapped.
 */
package com.epson.nenga.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.ResourceIdTable;

class IconViewHolder extends RecyclerView.ViewHolder {
	private RelativeLayout container;
	private FrameLayout highlightFrame;
	private ImageView iconImage;
	private View rootView;

	public IconViewHolder(View view, View.OnClickListener onClickListener) {
		super(view);
		view.setOnClickListener(onClickListener);
		this.rootView = view;
		this.container = (RelativeLayout)view.findViewById(ResourceIdTable.iconContainer);
		this.highlightFrame = (FrameLayout)view.findViewById(ResourceIdTable.iconHighlight);
		this.iconImage = (ImageView)view.findViewById(ResourceIdTable.iconImage);
	}

	void bind(int iconResId, int position, boolean isSelected) {
		this.rootView.setTag(position);
		this.iconImage.setImageResource(iconResId);
		FrameLayout frameLayout = this.highlightFrame;
		// The selected row's highlight frame gets a fixed opaque color; 0 is fully transparent,
		// which hides the frame on all other rows.
		int iconColor = isSelected ? -13095520 : 0;
		frameLayout.setBackgroundColor(iconColor);
	}
}
