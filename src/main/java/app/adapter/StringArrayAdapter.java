/*
 * Adapts a String array for a spinner, drawing the closed selection left-aligned and each
 * drop-down entry centred, with a new view inflated on every call from the two spinner layouts.
 */
package app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;

public class StringArrayAdapter extends ArrayAdapter<String> implements View.OnClickListener {

    private String[] items;
    private Activity activity;

    public StringArrayAdapter(Activity activity, String[] items){
        // The base class holds the items and the spinnerItem layout, so getItem and getCount work
        // from this array.
        super(activity, ResourceIdTableThree.spinnerItem, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(ResourceIdTableThree.spinnerDropdownItem, parent, false);
        TextView text = (TextView)view.findViewById(ResourceIdTable.spinnerDropdownText);
        String item = this.getItem(position);
        text.setText(item);
        text.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = activity.getLayoutInflater();
        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // without adding it.
        View view = inflater.inflate(ResourceIdTableThree.spinnerItem, parent, false);
        TextView text = (TextView)view.findViewById(ResourceIdTable.spinnerText);
        String item = this.getItem(position);
        text.setText(item);
        text.setGravity(Gravity.LEFT);
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
