/*
 * Keeps the list passed in, and its adapter, in step with Wi-Fi Direct discovery: added printers
 * are appended, replaced ones overwrite their slot, and the adapter is told to redraw after each
 * change.
 */
package printer.ui;

import android.widget.BaseAdapter;

import com.epson.mobilephone.common.wifidirect.WifiDirectPrinterList;

import java.util.ArrayList;

public class DeviceListCallback implements WifiDirectPrinterList.PrinterListCallback {

	private final String nameKey = "name";
	private final String ipKey = "ip";
	private final String idKey = "id";
	private final String serialKey = "serial_no";
	private final String deviceNameKey = "common_device_name";
	ArrayList items;
	BaseAdapter adapter;

	public DeviceListCallback(ArrayList list, BaseAdapter adapter) {
		items = list;
		this.adapter = adapter;
	}

	/**
	 * Every printer object must be a PrinterInfoParcel; any other type throws ClassCastException
	 * before the list changes.
	 */
	@Override
	public void onPrinterAdded(Object printer, int location) {
		 PrinterInfoParcel prnSets = (PrinterInfoParcel) printer;
		// location is ignored; each new printer goes to the end of the list.
		items.add(prnSets);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPrinterReplaced(int location, Object printer, int reason) {
		PrinterInfoParcel prnSets = (PrinterInfoParcel) printer;
		// location must be an existing index of items, or set throws IndexOutOfBoundsException and
		// the adapter is not notified.
		items.set(location, prnSets);
		adapter.notifyDataSetChanged();
	}
}
