/*
 * Binds each filter row to the platform two-line layout and keeps the choice in the row's own data
 * object. getView fills both texts and sets the click handler, choose writes the picked index into
 * that item, and notifyDataSetChanged then makes the list call getView again to show the new
 * label.
 */
package com.epson.nenga.view.activity

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Rows of the address filter screen: each shows its title and chosen option; a tap offers the
 * options and keeps the one picked.
 */
class AddressFilterAdapter(
    private val context: Context,
    private val items: ArrayList<AddressFilterSettingData>
) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_2, parent, false)
        val item = items[position]
        (view.findViewById<TextView>(android.R.id.text1) as TextView).text = item.title
        (view.findViewById<TextView>(android.R.id.text2) as TextView).text = item.label
        // The listener is set again on every bind, so a recycled convertView opens the dialog for
        // the item now at this position, not the one it showed before.
        view.setOnClickListener { choose(item) }
        return view
    }

    private fun choose(item: AddressFilterSettingData) {
        AlertDialog.Builder(context)
            .setTitle(item.title)
            .setSingleChoiceItems(item.options.toTypedArray(), item.selectedIndex) { dialog, which ->
                item.selectedIndex = which
                // The choice lives on the same object the caller put in items, so the caller reads
                // it back from there.
                notifyDataSetChanged()
                dialog.dismiss()
            }
            .show()
    }
}
