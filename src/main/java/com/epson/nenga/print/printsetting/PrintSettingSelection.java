/*
 * Shows a one-choice list picker for a print setting and hands the picked row back to the calling
 * activity. The caller passes a title string resource id, the option labels and the index to
 * pre-check as intent extras. onCreate reads them and gives the labels and index to ItemAdapter,
 * which draws each row with a check mark only at that index. Tapping a row returns its position as
 * the result and closes the screen, while the close area finishes without setting a result.
 */
package com.epson.nenga.print.printsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

public class PrintSettingSelection extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	ListView listView;
	RelativeLayout closeLayout;
	ItemAdapter adapter;
	TextView titleView;
	/**
	 * Labels from the "list" extra, shared by reference with the adapter; each element is cast to
	 * CharSequence when its row is drawn.
	 */
	ArrayList items;
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == ResourceIdTable.close_layout)
		{
			// Finishing without setResult leaves the result as RESULT_CANCELED, so the caller can
			// tell a dismissal from a choice.
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(ResourceIdTableThree.print_setting_selection);
		
		titleView = (TextView)this.findViewById(ResourceIdTable.title_text);
		listView = (ListView)this.findViewById(ResourceIdTable.item_list);
		
		listView.setOnItemClickListener(this);
		
		Intent intent = getIntent();
		// The "title" extra is a string resource id, so setText(int) looks up the text rather than
		// showing the number.
		titleView.setText(intent.getExtras().getInt("title"));
		items = intent.getExtras().getStringArrayList("list");
		// Bundle.getInt returns 0 when "selected" is absent, so the first row is checked by
		// default; an index outside 0..size-1 checks no row.
		int preSelectdItem = intent.getExtras().getInt("selected");
		
		adapter = new ItemAdapter(this, items, preSelectdItem);
		listView.setAdapter(adapter);
		
		closeLayout = (RelativeLayout)this.findViewById(ResourceIdTable.close_layout);
		closeLayout.setOnClickListener(this);
	}
	

	
	/**
	 * Binds labels to rows and marks the single row whose position equals selectedIndex, which is
	 * fixed at construction and never changes while the screen is open.
	 */
	public class ItemAdapter extends BaseAdapter
	{
		private Context context;
		private int selectedIndex;
		private ArrayList items;
		
		public ItemAdapter(Context context, ArrayList items, int selectedIndex)
		{
			this.context = context;
			this.items = items;
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getCount()
		{
			// A missing "list" extra gives a null list, which shows as an empty list instead of
			// failing here.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled, so a view is inflated only when none is offered, and a reused
			// view still carries its old text and icon state.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(ResourceIdTableThree.print_setting_selection_item, null);
			}
			
			TextView titleView = (TextView)convertView.findViewById(ResourceIdTable.item_text);
			ImageView imgView = (ImageView)convertView
				.findViewById(ResourceIdTable.check_image);
			
			titleView.setText((CharSequence)items.get(position));
			
			// Both branches are needed because a recycled row that once held the checked item
			// would otherwise keep its visible check; with selectedIndex 2, only the third row
			// shows it.
			if(position == selectedIndex)
			{
				imgView.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE rather than GONE keeps the icon's space in the row layout.
				imgView.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}



	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent res = new Intent();
		// The caller reads the zero-based row under "SelectedItemNo"; tapping the third row sends
		// 2.
		res.putExtra("SelectedItemNo", position);
		this.setResult(Activity.RESULT_OK, res);
		this.finish();
	}
}
