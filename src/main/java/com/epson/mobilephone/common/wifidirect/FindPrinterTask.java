/*
 * Runs one network printer search off the UI thread through the native wrapper. Each device found
 * goes to the Handler as a messageId message, and the end of the search is reported as
 * failureMessageId. onPreExecute arms the wrapper's callback, doInBackground initialises the
 * driver, searches and releases it, and cancelSearch stops the search from another thread.
 */
package com.epson.mobilephone.common.wifidirect;

import android.os.AsyncTask;
import android.os.Handler;

class FindPrinterTask extends AsyncTask<Void, Void, Boolean> {
    escprLib printer = new escprLib();
    Handler handler;
    int messageId;
    int failureMessageId;
    int findTimeout;
    boolean cancelled = false;

    /**
     * コンストラクタ
     */
    FindPrinterTask(Handler handler, int timeout, int id, int failureId) {
        this.handler = handler;
        this.findTimeout = timeout;
        this.messageId = id;
        failureMessageId = failureId;
    }

    public void cancelSearch() {
        printer.setSearchStt(false);
        printer.epsWrapperCancelFindPrinter();
        cancelled = true;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        boolean error = true;
        int ret = printer.epsWrapperInitDriver(escprLib.EPS_PROTOCOL_NET);
        // An already initialised library counts as success.
        if ((ret == escprLib.EPS_ERR_LIB_INTIALIZED) || (ret == escprLib.EPS_ERR_NONE)) {
            error = false;
        }
        if (!error) {
            AppLog.logInfo("FindPrinterTask", "epsWrapperFindPrinter start");
            ret = printer.epsWrapperFindPrinter(
                    escprLib.EPS_PROTOCOL_NET, this.findTimeout);
            // A cancelled search is not an error.
            if (ret != escprLib.EPS_ERR_NONE && ret != escprLib.EPS_FIND_CANCELED) {
                error = true;
            }
            printer.epsWrapperReleaseDriver();
        }
        return Boolean.valueOf(error);
    }

    @Override
    protected void onPostExecute(Boolean error) {
        // Posts failureMessageId unless the search was cancelled without error, so a search that
        // completes without being cancelled also posts it.
        if (error || !cancelled) {
            AppLog.logInfo("FindPrinterTask", "epsWrapperFindPrinter = EPS_ERR_PRINTER_NOT_FOUND");
            handler.sendEmptyMessage(failureMessageId);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        printer.setHanlder(handler, messageId);
        printer.setSearchStt(true);
    }
}
