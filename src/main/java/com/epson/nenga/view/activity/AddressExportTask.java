/*
 * Writes an address book source to its export file on a background thread, then reports back on
 * the main thread. The constructor fixes the target path from the source. doInBackground hands the
 * raw params to exportInBackground, and onPostExecute passes the null result to onExportFinished,
 * which notifies the optional callback with the same source.
 */
package com.epson.nenga.view.activity;

import stamp.AddressBookSource;

import android.content.Context;
import android.os.AsyncTask;

class AddressExportTask extends AsyncTask {
    private Context context;
    private AddressBookSource addressBookSource;
    private String filePath;
    private ExportCallback callback;

    public AddressExportTask(Context context, AddressBookSource addressBookSource, ExportCallback callback) {
        this.context = context;
        this.addressBookSource = addressBookSource;
        // The path is resolved once, on the creating thread, so the background step only writes to
        // it.
        this.filePath = addressBookSource.getExportFilePath(context);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute()
    {

    }

    protected Void exportInBackground(Void... voids)
    {
        this.addressBookSource.export(this.filePath);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return exportInBackground((Void[]) params);
    }

    protected void onExportFinished(Void aVoid)
    {
        if (this.callback != null) {
            this.callback.onExported(this.addressBookSource);
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onExportFinished((Void) result);
    }

    public interface ExportCallback {
        void onExported(AddressBookSource addressBookSource);
    }


}
