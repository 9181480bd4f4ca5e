/*
 * Runs one print job through a remote print service and shows its page, sheet and copy progress
 * along with printer error dialogs. onCreate loads a print source, binds the service and posts
 * CHECK_CONNECTION. The handler then checks the Wi-Fi Direct link and asks the service to find the
 * saved printer. When notifyStatusM reports 0, initProgress posts START_PRINT_JOB, and
 * notifyStatusI feeds UPDATE_PERCENT messages. Errors pass from notifyProgress to PRINTER_ERROR
 * and dialog 0. END_JOB unregisters and unbinds the service, then END_ACTIVITY returns sheet, copy
 * and print-number extras and finishes. Binder-thread callbacks and main-thread handler cases
 * share the static service, callback and connection, errorCode, canContinue, resumeFlag and
 * several instance flags.
 */
package com.epson.nenga.print.print;

import app.history.ScreenState;
import app.history.ErrorEvent;
import printer.PrinterEnv;
import app.res2.ColorRes;
import res.LayoutRes;
import app.res2.ResourceIdTable;
import app.res2.StringRes;
import app.res2.StyleRes;
import source.BundlePrintSource;
import source.IntentPrintSource;
import source.LoadedPrintSource;
import source.PrintSource;
import app.glyph.ImageUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.epson.mobilephone.common.escpr.MediaInfo;
import com.epson.mobilephone.common.escpr.R;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;
import com.epson.nenga.print.service.EpsonService2;
import com.epson.nenga.print.service.EpsonServiceCallback;
import com.epson.nenga.print.service.PrintSettings;

import java.util.ArrayList;

/** Shows the progress of a print job and handles printer errors. */
public class PrintProgress extends Activity implements paths.AppPaths {
    /** Guards the job state checks against the service */
    private static final Object serviceLock = new Object();

    /** Init lock */
    private static final Object initLock = new Object();
    /**
     * Monitor entered by the cancel confirmation when the status code read from the service is 0.
     */
    private static final Object dialogLock = new Object();

    /** Service callback */
    private static EpsonServiceCallback printCallback = null;

    /** Service binder */
    private static ServiceConnection serviceConnection = null;

    /** Service */
    private static EpsonService2 printService = null;

    /**
     * Tag string built from the runtime class name, so for this class it reads Log_PrintProgress.
     */
    String logTag = "Log_" + getClass().getSimpleName();

    /** Event handler */
    Handler handler = new Handler(new Handler.Callback() {

        // Central dispatcher for every event of this screen. The Handler is created while the
        // activity is constructed, so these cases run on the main thread, and binder callbacks
        // post here to touch views.
        @Override
        public boolean handleMessage(Message msg) {
            // After a cancel only the end of the job, the job's own end after a cancel, and the
            // end of the activity are handled
            if (userCancelled && msg.what != END_JOB && msg.what != USER_CANCEL_JOB) {
                // After a cancel, CHECK_CANCELLED is turned into END_JOB so that the teardown
                // still happens.
                if (msg.what == CHECK_CANCELLED) {
                    handler.sendEmptyMessage(END_JOB);
                    return true;
                }
                // Any other message after a cancel is dropped. This covers progress updates, new
                // errors and print starts, so no error dialog can appear once the user has
                // cancelled.
                if (msg.what != END_ACTIVITY)
                    return true;
            }

            switch (msg.what) {
                case UPDATE_PERCENT: {
                    // The value comes from the bundle that notifyStatusI fills under the same key.
                    int percentage = msg.getData().getInt("PERCENT");
                    new StringBuilder().append("Handler: UPDATE_PERCENT: ").append(percentage);

                    // Values above 100 are clamped so the bar and the text never pass 100%.
                    if(percentage>=100) {
                        percentage = 100;
                    }

                    // With postcard copies and collate both set, the page bar is pinned at 100
                    // whatever the service reports.
                    if(PrinterEnv.isPostcardCopies() && collate){
                        percentage = 100;
                    }

                    // A value of 0 or below marks the start of a sheet. The counters of the sheet
                    // about to print are shown first and then advanced.
                    if(percentage<=0) {
                        pageProgressBar.setProgress(0);
                        pageText.setText(pageTitle+"         "+0+"%");


                        // The guard matches the visibility rule in initProgress and keeps the
                        // division away from a zero or single-sheet count. Example: currentSheet 1
                        // of 3 shows "1/3" with the bar at 1*100/3 = 33.
                        if(sheetCount > 1){
                            sheetText.setText(getString(StringRes.sheets) + ": " + currentSheet + "/" + sheetCount);
                            sheetProgressBar.setProgress(currentSheet * 100 / sheetCount);
                        }

                        if(copyCount > 1){
                            copyText.setText(getString(R.string.Copies) + ": " + currentCopy + "/" + copyCount);
                            copyProgressBar.setProgress(currentCopy*100 / copyCount);
                        }

                        // Advances to the next sheet and wraps into the next copy. Example:
                        // sheetCount 3, currentSheet 3, copy 1 becomes sheet 1, copy 2 after this
                        // start.
                        currentSheet = currentSheet + 1;
                        if(currentSheet > sheetCount){
                            currentSheet = 1;
                            currentCopy = currentCopy + 1;
                        }

                        return true;
                    }else {
                        pageProgressBar.setProgress(percentage);
                        pageText.setText(pageTitle+"         "+percentage+"%");
                    }

                    return true;
                }

                // Clearing waitingForPrinter here means a later END_ACTIVITY reports success
                // unless an error sets it again.
                case START_PRINT_JOB: {
                    waitingForPrinter = false;
                    if (printService != null) {
                        try {
                            jobFinishing = false;
                            // resumeFlag is true only after the user continued from error 109 and
                            // stays so until notifyStatusM(0) clears it. Any exception from
                            // startPrint marks the job as failed, so END_ACTIVITY returns
                            // RESULT_CANCELED.
                            printSource.startPrint(printService, resumeFlag);
                        } catch (Exception e) {
                            waitingForPrinter = true;
                            handler.sendEmptyMessage(END_JOB);
                        }
                        return true;
                    }
                    // Service not bound yet, retry later
                    handler.sendEmptyMessageDelayed(START_PRINT_JOB, 100);
                    // When the service is not yet bound, the case reposts itself every 100 ms
                    // until onServiceConnected stores printService.
                    break;
                }

                case END_JOB:
                    new StringBuilder().append("Handler: END_JOB");
                    // Before unbinding, the service is queried once more. Connection state is read
                    // only for a busy, running job that is not stopping. The status code is read
                    // when the service is ready.
                    if(printService != null){
                        try {
                            synchronized (serviceLock) {
                                if(jobRunning && !stopRequested){
                                    if(printService.isBusy()) {
                                        printService.getConnectionState();
                                    }
                                }
                            }
                            if(printService != null && printService.isReady() && !stopRequested){
                                printService.getStatusCode(true);
                            }
                        } catch (RemoteException e) {
                        }
                        try{
                            if(printService != null){
                                // The callback is unregistered before unbinding so the service
                                // stops calling into this activity.
                                printService.unregisterCallback(printCallback);
                                // unbindService throws IllegalArgumentException for a connection
                                // that is not bound. That exception and RemoteException are
                                // ignored so the end of the activity is still reached.
                                unbindService(serviceConnection);
                                // Clearing the static reference makes the next bindPrintService
                                // call bind anew for a later activity instance.
                                printService = null;
                            }
                        }catch(RemoteException re){

                        }catch(IllegalArgumentException ile){

                        }
                    }

                    // Posted whether or not a service was bound, so the activity always finishes
                    // after END_JOB.
                    handler.sendEmptyMessage(END_ACTIVITY);
                    break;

                // Managed dialogs are cached by id. An error dialog that is already shown is
                // therefore removed first, so onCreateDialog rebuilds it with the current
                // errorCode instead of reusing the old text.
                case PRINTER_ERROR:

                    new StringBuilder().append("Handler: ERROR: ").append(errorCode);
                    if (!dialogShown) {
                        new StringBuilder().append("Show Error code:").append(errorCode);
                    }
                    else {
                        new StringBuilder().append("Remove and show Error code:").append(errorCode);
                        removeDialog(0);
                    }

                    dialogShown = true;
                    // A finishing activity no longer has a window to show a dialog in.
                    if(!isFinishing())
                        showDialog(0);

                    break;

                case SHOW_CONFIRM_DIALOG:
                    break;

                // For a cancelled job the counters reached so far are returned. Otherwise the full
                // sheet and copy counts are returned, with copyCount possibly forced to 1 by
                // initProgress.
                case END_ACTIVITY: {
                    Intent result = new Intent();
                    int printNumber;

                    if (userCancelled){
                        result.putExtra("PRINT_SHEETS", currentSheet);
                        result.putExtra("PRINT_COPIES", currentCopy);
                        // The cancel flag is passed as the collate argument, so cancelled jobs use
                        // the counting formula and finished jobs use the product. Example:
                        // currentCopy 2, currentSheet 3, sheetCount 3 gives (2-1)*3+3-1 = 5, and a
                        // finished job of 2 copies by 3 sheets gives 6.
                        printNumber = computePrintNumber(currentCopy, currentSheet, sheetCount, true);
                    } else {
                        result.putExtra("PRINT_SHEETS", sheetCount);
                        result.putExtra("PRINT_COPIES", copyCount);
                        printNumber = computePrintNumber(copyCount, sheetCount, sheetCount, false);
                    }
                    result.putExtra("print_number", printNumber);

                    // 4 is returned when the job ran to its end
                    int resultCode = (userCancelled || waitingForPrinter) ? RESULT_CANCELED : 4;
                    // An activity embedded in a parent has the result set on the parent instead.
                    if(getParent() == null){
                        setResult(resultCode, result);
                    }else{
                        getParent().setResult(resultCode, result);
                    }
                    jobFinishing = false;
                    // Drops the Wi-Fi Direct link kept under the "printer" name. printerIp is
                    // whatever the lookup or the saved settings last supplied and may be null.
                    WifiDirectPrefs.disconnect(context, "printer", printerIp);
                    finish();
                    break;
                }

                // Both counters restart at 1 because each connection check leads to a fresh job
                // start.
                case CHECK_CONNECTION:
                    currentSheet = 1;
                    currentCopy = 1;
                    // Without saved connection info, the first pass opens Wi-Fi settings and sets
                    // continueRetries to 1. onResume then reposts this check once, and the second
                    // pass falls through to the printer lookup.
                    if (!WifiDirectPrefs.hasConnectionInfo(context, "printer")) {
                        if (continueRetries == 0) {
                            continueRetries = continueRetries + 1;
                            WifiDirectPrefs.openWifiSettings(PrintProgress.this, -1);
                            return true;
                        }
                    } else if (WifiDirectPrefs.reconnect(PrintProgress.this, "printer", REQUEST_CONNECT_PRINTER)) {
                        return true;
                    }
                    // Falls through to the printer check

                case CHECK_PRINTER_CONTINUE: {
                    new StringBuilder().append("Handler: CHECK_PRINTER_CONTINUE: ").append(printService!=null);
                    if(printService!=null) {
                        try {
                            // Printer id and IP are read from the private "PrintSetting"
                            // preferences. The IP may later be replaced by notifyJobInfo.
                            SharedPreferences prefs = getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
                            String printerId = prefs.getString("PRINTER_ID", null);
                            printerIp = prefs.getString("PRINTER_IP", null);
                            if (printerId != null) {
                                // jobFinishing stays set during the lookup so that a status -1
                                // report in notifyProgress does not end the job. The outcome
                                // arrives through notifyJobInfo and notifyStatusM.
                                jobFinishing = true;
                                printService.findPrinter(printerId);
                            } else {
                                // With no saved printer, a non-continuable error -1351 is raised,
                                // and the job will end as cancelled.
                                PrintProgress.canContinue = false;
                                PrintProgress.errorCode = -1351;
                                waitingForPrinter = true;
                                handler.sendEmptyMessage(PRINTER_ERROR);
                            }
                        } catch (RemoteException e) {
                            // There is nothing special we need to do if the service has crashed.
                        }
                    }
                    else {
                        // Polls every 100 ms until the service connection delivers printService.
                        handler.sendEmptyMessageDelayed(CHECK_PRINTER_CONTINUE, 100);
                    }
                    break;
                }

                // This message type passes the cancel guard, so it can still reach END_JOB after
                // the user has cancelled.
                case USER_CANCEL_JOB: {
                    handler.sendEmptyMessage(END_JOB);
                    break;
                }

                // Posted by requestInitProgress from a binder callback so that initProgress, which
                // touches views, runs on the main thread.
                case ON_CREATE: {
                    initProgress();
                    break;
                }
            }

            return true;
        }
    });

    /** Set while the printer is being looked up */
    private boolean jobFinishing = false;

    /** Printer IP address */
    private String printerIp = null;

    /** Current sheet */
    private int currentSheet = 1;

    /** Current copy */
    private int currentCopy = 1;

    /** No. of copies to print */
    static int copyCount = 0;

    /**
     * Total sheets per copy, taken from the print source. It is the divisor for the sheet bar
     * whenever it is above 1.
     */
    private int sheetCount = 0;  //total number of sheets to print
    /**
     * Chooses the error dialog variant: true offers continue and cancel, false offers only close.
     */
    static boolean canContinue = false;
    /**
     * When set, END_JOB skips its final connection and status queries.
     */
    private static boolean stopRequested = false;
    /**
     * Stays false unless the launching intent carries PRINT_COLLATE.
     */
    private boolean collate = false;
    /**
     * Set once in onCreate by loadPrintSource. It supplies the counts and starts the print on the
     * service.
     */
    private PrintSource printSource;


    // print error code
    static int errorCode = 0;


    /** Base value for event messages generated by this activity */
    private final int BASECODE = 0;

    /**
     * Result 40 from notifyStatusM clears the error and ends the job one second later.
     */
    private final int RETRYCODE = BASECODE + 40;

    /**
     * Equals the literal "PERCENT" used by notifyStatusI and UPDATE_PERCENT.
     */
    private final String KEY_PERCENT = "PERCENT";

    /**
     * Static flag passed to startPrint. It is set only when the user continues from error 109 and
     * cleared when notifyStatusM reports 0.
     */
    static boolean resumeFlag=false;

    /** Progress bar that tracks the percentage of the current page */
    static ProgressBar pageProgressBar = null;

    /** Progress bar that tracks current copy out of total copies to print */
    static ProgressBar copyProgressBar = null;

    /** Progress bar that tracks current sheet out of total sheets to print */
    static ProgressBar sheetProgressBar = null;

    /** Progress bar in text mode that shows percentage to print */
    TextView pageText = null;

    /** Shows current copy out of total copies to print */
    TextView copyText = null;

    /** Shows current sheet out of total sheets to print */
    TextView sheetText = null;

    /** Cancel button */
    Button cancelButton = null;

    /** Message that is shown along the page progress indicator*/
    private String pageTitle = "";
    /**
     * Set to this activity in onCreate and used for the Wi-Fi Direct helper calls.
     */
    private Context context = null;

    /** Update page progress status */
    private final int UPDATE_PERCENT = BASECODE + 0;

    /**
     * No case in handleMessage handles this code. It is only removed from the queue by the cancel
     * confirmation and onDestroy.
     */
    private final int RESUME = BASECODE + 1;

    /** Start printing */
    private final int START_PRINT_JOB = BASECODE + 2;

    /**
     * Like RESUME, this code is only removed from the queue in onDestroy.
     */
    private final int PAUSE = BASECODE + 3;

    /** Display printer error dialog */
    private final int PRINTER_ERROR = BASECODE + 4;

    /** End the print job */
    private final int END_JOB = BASECODE + 5;

    /** Check the connection to the printer */
    private final int CHECK_CONNECTION = BASECODE + 6;

    private final int SHOW_CONFIRM_DIALOG = BASECODE + 7; // Unused code number

    /** Ends the job if the user has cancelled */
    private final int CHECK_CANCELLED = BASECODE + 8;

    /** Cancel button click event */
    private final int USER_CANCEL_JOB = BASECODE + 9;

    /** End activity */
    private final int END_ACTIVITY = BASECODE + 10;

    /** Look up the printer once the service is bound */
    private final int CHECK_PRINTER_CONTINUE = BASECODE + 11;

    /**
     * Runs initProgress on the main thread.
     */
    private final int ON_CREATE = BASECODE + 12;

    /** Request code for connecting to the printer */
    private final int REQUEST_CONNECT_PRINTER = 1;


    /**
     * Written from binder callbacks and read on the main thread, hence volatile. When true,
     * END_ACTIVITY reports RESULT_CANCELED.
     */
    private volatile boolean waitingForPrinter = false;

    /** Set on user cancel event */
    boolean userCancelled = false;

    /**
     * Read under serviceLock to choose how connection errors are remapped in notifyProgress and
     * whether END_JOB queries the connection.
     */
    private boolean jobRunning = false;

    /**
     * True while error dialog 0 is up. While true, the cancel confirmation builds no dialog, and a
     * zero error code from the service removes the error dialog.
     */
    private boolean dialogShown = false;

    /**
     * Counts returns from Wi-Fi settings: 0 opens settings, 1 makes onResume recheck once, and 2
     * stops further rechecks.
     */
    private int continueRetries=0;

    /**
     * Creates a new intent that can be used to launch a print progress window.
     */
    public static Intent createIntent(Context context, PrintSettings params, ArrayList pathList) {
        // The extras use the keys "escpr-print-params" and "path-list", the same keys that
        // getPrintParams and getPathList read back.
        Intent intent=new Intent(context, PrintProgress.class);
        intent.putExtra("escpr-print-params", params);
        intent.putExtra("path-list", pathList);
        return intent;
    }

    /**
     * Returns the PrintParams object contained in the given intent.
     */
    public static PrintSettings getPrintParams(Intent data) {
        // getParcelableExtra returns null when the extra is absent, so callers may receive null.
        PrintSettings printParams=(PrintSettings)data.getParcelableExtra("escpr-print-params");
        return printParams;
    }

    /**
     * Returns the list of paths to be printed contained in the given intent.
     */
    public static ArrayList getPathList(Intent data) {
        return data.getStringArrayListExtra("path-list");
    }

    /**
     * Get the copy count extra from the intent if it exists or else 
     * returns 0.
     */
    public static int getCopiesExtra(Intent data) {
        // A null intent, such as a result without data, counts as zero copies.
        if(data ==null) {
            return 0;
        }
        return data.getIntExtra("PRINT_COPIES", 0);
    }
    
    public static int getPrintNumber(Intent data) {
        // Returns the "print_number" extra set by END_ACTIVITY, or 0 when no data came back.
        if(data ==null) {
            return 0;
        }
        return data.getIntExtra("print_number", 0);
    }
    
    /**
     * Without collate the result is copies times pageCount, and pages only has to be positive.
     * With collate it counts the full earlier copies plus pages-1 of the current one. Example:
     * copies 3, pages 2, pageCount 4 gives 12 without collate and (3-1)*4+2-1 = 9 with it. A zero
     * or negative copies or pages value gives 0.
     */
    public static int computePrintNumber(int copies, int pages, int pageCount, boolean collate) {
        if (copies <= 0 || pages <= 0) return 0;
        int pn;
        if (!collate) {
            pn = copies * pageCount; 
        } else {
            pn = (copies - 1) * pageCount + pages - 1;
        }
        return pn;
    }

    /**
     * Get the sheets extra from the intent if it exists or else
     * returns 0.
     */
    public static int getSheetsExtra(Intent data) {
        // A null intent yields 0 sheets, the same as a missing extra.
        if(data ==null) {
            return 0;
        }
        return data.getIntExtra("PRINT_SHEETS", 0);
    }

    /**
     * Builds the callback and connection and starts the bind only while the static printService is
     * null. A later instance therefore reuses a service that is still bound.
     */
    private void bindPrintService()
    {
        new StringBuilder().append("init: ").append(printService==null);
        synchronized(initLock) {
            if(printService==null)
            {
                // The service calls these methods on a binder thread. Most of them only set fields
                // and post to the handler.
                printCallback = new EpsonServiceCallback.Stub() {
                    @Override
                    public void notifyProgress(int printerStatus, int errorCode, boolean isContinueable)
                            throws RemoteException {
                        new StringBuilder().append("onNotifyError: printerStatus: ").append(printerStatus).append(" errorCode: ")
                                .append(errorCode).append(" isContinueable: ").append(isContinueable);
                        // A nonzero code is an error. Connection-type codes -1100, -1300, -1351
                        // and 102 become -13001 while a job runs and -1300 otherwise. Codes 28 and
                        // 29 become 100 when the service is not ready. Example: 102 with no job
                        // running is stored as -1300.
                        if (errorCode != 0) {
                            synchronized (serviceLock) {
                                if((-1100 == errorCode || -1300 == errorCode || -1351 == errorCode || 102 == errorCode) && jobRunning){
                                    errorCode = -13001 ;
                                }
                                else if((-1100 == errorCode || -1300 == errorCode || -1351 == errorCode || 102 == errorCode) && !jobRunning) {
                                    errorCode = -1300 ;
                                }
                                else if(!printService.isReady() && (errorCode == 28 || errorCode == 29)) {
                                    errorCode = 100;
                                }
                            }
                            // The remapped parameter, not the raw one, is what goes into the
                            // static errorCode read by onCreateDialog.
                            jobRunning = false;
                            canContinue = isContinueable;
                            PrintProgress.errorCode = errorCode;
                            waitingForPrinter = true;
                            handler.sendEmptyMessage(PRINTER_ERROR);
                        } else {
                            // A zero code means the printer recovered, so any shown error dialog
                            // is removed.
                            if(dialogShown) {
                                removeDialog(0);
                                dialogShown = false;
                            }
                            // Status -1 with no way to continue ends the job, except during the
                            // printer lookup, when jobFinishing is set.
                            if (printerStatus == -1 && !isContinueable & !jobFinishing) {
                                handler.sendEmptyMessage(END_JOB);
                            }
                        }
                    }

                    // The update is posted with a 100 ms delay so the view changes happen in
                    // UPDATE_PERCENT on the main thread.
                    @Override
                    public void notifyStatusI(int percent)  {
                        new StringBuilder().append("onNotifyPage: percent: ").append(percent);
                        Message msg = Message.obtain();
                        msg.what = UPDATE_PERCENT;
                        Bundle bundle = new Bundle();
                        bundle.putInt("PERCENT", percent);
                        msg.setData(bundle);
                        handler.sendMessageDelayed(msg, 100);
                        
                    }

                    // Result 0 means the printer was found and the job can start. RETRYCODE ends
                    // the job quietly. Any other value is shown as a non-continuable error.
                    @Override
                    public void notifyStatusM(int result) {
                        new StringBuilder().append("onNotifyContinueable: code: ").append(result);
                        if (result == 0) {
                            resumeFlag=false;
                            requestInitProgress(); // Calls initProgress() on main thread context
                        } else if(result ==RETRYCODE) {
                           errorCode = 0;
                           handler.sendEmptyMessageDelayed(END_JOB, 1000);
                        } else {
                            waitingForPrinter = true;
                            errorCode = result;
                            canContinue = false;
                            handler.sendEmptyMessage(PRINTER_ERROR);
                        }
                    }

                    // Nonzero results post nothing.
                    @Override
                    public void notifyStatusG(int result) {
                        new StringBuilder().append("onNotifyEndJob: status: ").append(result);
                        // The if/else below runs only for result 0. Both branches lead to END_JOB:
                        // USER_CANCEL_JOB posts END_JOB itself and passes the cancel guard, which
                        // matters when the cancel is confirmed after this callback has posted it.
                        if(result==0)
                        if (userCancelled) {
                            handler.sendEmptyMessage(END_JOB);
                        } else {
                            handler.sendEmptyMessage(USER_CANCEL_JOB);
                        }
                    }

                    //Important - called from remote service thread context
                    @Override
                    public void onServiceStarted()
                    {
                    }
                    
                    @Override
                    public void onServiceStopped() {
                    }

                    //Called from remote service thread context
                    @Override
                    public void notifyJobInfo(String printerName, String printerIp, String printerId, String printerSerialNo, String printerCommonDeviceName) {
                        new StringBuilder().append("onFindPrinterResult printerName: ").append(printerName).append(" printerIp: ")
                                .append(printerIp).append(" printerId: ").append(printerId).append(" printerSerialNo: ").append(printerSerialNo)
                                .append(" printerCommonDeviceName: ").append(printerCommonDeviceName);

                        // Keeps the IP reported by the lookup for the disconnect in END_ACTIVITY.
                        // It replaces the value read from preferences.
                        PrintProgress.this.printerIp = printerIp;
                    }
                };

                // onServiceConnected stores the static service and registers the callback.
                // START_PRINT_JOB and CHECK_PRINTER_CONTINUE poll until this has happened.
                serviceConnection = new ServiceConnection() {
                    //Important - called from main activity thread context
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        new StringBuilder().append("onServiceConnected: name: ").append(name);
                        printService = EpsonService2.Stub.asInterface(service);
                        if (printService != null) {
                            try {
                                printService.registerCallback(printCallback);
                            } catch (RemoteException e) {
                                // There is nothing special we need to do if the service
                                // has crashed.
                            }
                        }
                    }

                    //Important - called from main activity thread context
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        new StringBuilder().append("onServiceDisconnected: name: ").append(name);

                        try {
                            if (printService != null) {
                                printService.unregisterCallback(printCallback);
                            }
                        } catch (RemoteException e) {
                            // There is nothing special we need to do if the service
                            // has crashed.
                        }

                        // After a disconnect the polling cases wait again until a new connection
                        // arrives.
                        PrintProgress.printService = null;
                    }

                };

                // Android rejects implicit intents for binding services, so the action is paired
                // with an explicit package.
                Intent intent = new Intent("com.epson.nenga.print.service.launch_epson_service");
                intent.setPackage("com.epson.nenga");
                // BIND_AUTO_CREATE starts the service if it is not already running.
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Order matters here: the static error state is reset, the print source is loaded, the service
     * is bound, the counts are read, and the views are found before CHECK_CONNECTION starts the
     * flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new StringBuilder().append("onCreate: ").append(savedInstanceState!=null);
        // Prevent screen off
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        
        waitingForPrinter =false;
        // errorCode is static and would otherwise carry the last error of an earlier instance.
        errorCode = 0;
        continueRetries = 0;

        printSource = loadPrintSource(getIntent());
        // Finishing without setResult returns RESULT_CANCELED to the caller.
        if (printSource==null) {
            finish();
            return;
        }

        synchronized (initLock) {
            bindPrintService();
        }
        // Counts must be known before the progress views are set up in initProgress.
        copyCount = printSource.getCopies();
        sheetCount = printSource.getSheetCount();

        setContentView(LayoutRes.print_progress);
        // Touches outside a dialog-styled window do not close the activity.
        this.setFinishOnTouchOutside(false);
        context = this;

        pageProgressBar = (ProgressBar) findViewById(ResourceIdTable.page_progress);
        pageText = (TextView) findViewById(ResourceIdTable.page_text);
        copyProgressBar = (ProgressBar) findViewById(ResourceIdTable.copy_progress);
        copyText = (TextView) findViewById(ResourceIdTable.copy_text);
        sheetText = (TextView) findViewById(ResourceIdTable.sheet_text);
        sheetProgressBar = (ProgressBar) findViewById(ResourceIdTable.sheet_progress);

        // Not yet ready to show copies and sheets
        copyProgressBar.setVisibility(View.INVISIBLE);
        copyText.setVisibility(View.INVISIBLE);
        sheetText.setVisibility(View.INVISIBLE);
        sheetProgressBar.setVisibility(View.INVISIBLE);
        // getBooleanExtra's default of true applies only when the extra is present but not a
        // boolean.
        if(getIntent().hasExtra("PRINT_COLLATE")){
        	collate = getIntent().getBooleanExtra("PRINT_COLLATE", true);
        }

        cancelButton = (Button)findViewById(ResourceIdTable.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through confirmation dialog 1 rather than stopping the job at once.
                showConfirmDialog();

            }
        });

        jobFinishing = false;
        // Starts the connection, lookup and print chain in handleMessage.
        handler.sendEmptyMessage(CHECK_CONNECTION);
    }

    /**
     * Runs once the service reports the printer as found. The postcard-copies mode is queried only
     * for collated jobs, and when the query throws IllegalStateException the activity finishes
     * with result 9005.
     */
    private void initProgress() {
        boolean is_postcardCopies;
        if(collate) {
            try {
                is_postcardCopies = PrinterEnv.isPostcardCopies();
                new StringBuilder().append("is_postcardCopies: ").append(is_postcardCopies);
            } catch (IllegalStateException e) {
                new StringBuilder().append("initProgress: error: ").append(e.getMessage());
                setResult(9005);
                finish();
                return;
            }
        } else {
            is_postcardCopies = false;
        }

        // Enable copy and sheet progress bars
        if(sheetCount > 1 && !is_postcardCopies){
            sheetText.setText(getString(StringRes.sheets)+": "+ currentSheet + "/" + sheetCount);
            // Example: currentSheet 1 with sheetCount 4 sets the sheet bar to 25.
            sheetProgressBar.setProgress(currentSheet * 100 / sheetCount);
            sheetProgressBar.setVisibility(View.VISIBLE);
            sheetText.setVisibility(View.VISIBLE);
        }
		if(copyCount > 1 && !is_postcardCopies){
            copyText.setText(getString(R.string.Copies)+": "+currentCopy+"/"+copyCount);
            copyProgressBar.setProgress(currentCopy * 100 / copyCount);
            copyProgressBar.setVisibility(View.VISIBLE);
            copyText.setVisibility(View.VISIBLE);
		}else if(!is_postcardCopies) {
            // With a single copy, or any count other than postcard copies, copyCount becomes 1.
            // That value is what END_ACTIVITY returns for a finished job.
            copyCount = 1;
		}

        pageTitle = getString(StringRes.printing);
        pageText.setText(pageTitle+"         0%");
        pageProgressBar.setProgress(0);

        // The print is started only after the bars reflect the counts.
        startPrintJob();
    }

    private void startPrintJob() {
        handler.sendEmptyMessage(START_PRINT_JOB);
    }

    private void requestInitProgress() {
        handler.sendEmptyMessage(ON_CREATE);
    }

    /**
     * Id 0 is the printer error dialog and id 1 is the cancel confirmation. Both stay cached until
     * removeDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = null;
        Dialog dialog = null;
        switch(id) {
            case 0:
                new StringBuilder().append("show dialog: ").append(errorCode).append(" cancontinue: ").append(canContinue);
                // Removing the confirmation keeps it from staying up beneath an error.
                removeDialog(1);

                Integer[] stringId = MediaInfo.ErrorTable.getStringId(errorCode);
                // Unknown codes fall back to the default title and detail strings. Of the built
                // messages, error[0] is the body and error[1] the custom title.
                Integer[] elements = (stringId!=null) ? stringId:new Integer[]{StringRes.error_default, StringRes.error_default_detail, 1};
                String[] error = ImageUtils.buildErrorMessages(elements, errorCode, getApplicationContext());
                // An error event is sent every time the error dialog is built.
                new ErrorEvent(ScreenState.printing, String.valueOf(errorCode)).send();
                if(!canContinue) {
                    TextView errorTitle = new TextView(this);
                    float scale = getResources().getDisplayMetrics().density;
                    // Converts 15 dp to pixels with rounding. Example: density 2.0 gives 30.5,
                    // which is truncated to 30.
                    int padding = (int)((15*scale) + 0.5f);
                    errorTitle.setText(error[1]);
                    errorTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.error_title));
                    errorTitle.setTextSize(18);
                    errorTitle.setPadding(padding, padding, padding, padding);

                    builder = new AlertDialog.Builder(this, StyleRes.dialog_theme)
                    .setCancelable(false)
                    .setCustomTitle(errorTitle)
                    .setMessage(error[0])
                    .setNegativeButton(getString(StringRes.error_close), new DialogInterface.OnClickListener() {
                        // Any exception from the service leaves isReady false, so the job ends at
                        // once. A ready service instead ends later through notifyStatusG posting
                        // END_JOB.
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isReady = false;
                            try{
                                printService.setOption(false);
                                isReady = printService.isReady();
                            }catch(Exception e){}
                            if(jobFinishing){
                                jobFinishing = false;
                            }
                            errorCode = 0;

                            dialogShown = false;
                            removeDialog(0);
                            // The cancel flag makes handleMessage drop everything except the
                            // end-of-job messages.
                            userCancelled = true;
                            cancelButton.setVisibility(View.INVISIBLE);
                            cancelButton.setEnabled(false);

                            if(!isReady) {
                                handler.sendEmptyMessage(END_JOB);
                            }
                        }
                    });

                    // The search key is consumed so it cannot interrupt the dialog.
                    builder.setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if(keyCode==KeyEvent.KEYCODE_SEARCH){
                                return true;
                            }
                            return false;
                        }
                    });

                }else{
                    TextView errorTitle = new TextView(this);
                    float scale = getResources().getDisplayMetrics().density;
                    int padding = (int)((15*scale) + 0.5f);
                    errorTitle.setText(error[1]);
                    errorTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorRes.error_title));
                    errorTitle.setTextSize(18);
                    errorTitle.setPadding(padding, padding, padding, padding);

                    builder = new AlertDialog.Builder(this, StyleRes.dialog_theme)
                    .setCustomTitle(errorTitle)
                    .setMessage(error[0])
                    .setCancelable(false)
                    .setPositiveButton(getString(StringRes.error_continue),new DialogInterface.OnClickListener() {
                        // errorCode 109 restarts the print with resumeFlag set. For other codes
                        // setOption(true) alone tells the service to continue.
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                if(errorCode == 109){
                                    resumeFlag=true;
                                    startPrintJob();
                                }
                                printService.setOption(true);
                                errorCode = 0;
                                waitingForPrinter = false;
                            }catch(RemoteException re){
                            }
                            dialogShown = false;
                            removeDialog(0);
                        }
                    })
                    .setNegativeButton(getString(StringRes.error_cancel),new DialogInterface.OnClickListener() {
                        // Same ending as the close button. Here the dialog is removed before the
                        // service is queried.
                        public void onClick(DialogInterface dialog, int which) {
                            dialogShown = false;
                            removeDialog(0);
                            boolean isReady = false;
                            try{
                                printService.setOption(false);
                                isReady = printService.isReady();
                                errorCode = 0;
                            }catch(RemoteException re){
                            }
                            if(jobFinishing){
                                jobFinishing = false;
                            }
                            userCancelled = true;
                            cancelButton.setVisibility(View.INVISIBLE);
                            cancelButton.setEnabled(false);
                            if(!isReady) {
                                handler.sendEmptyMessage(END_JOB);
                            }
                        }
                    });

                    builder.setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if(keyCode==KeyEvent.KEYCODE_SEARCH){
                                return true;
                            }
                            return false;
                        }
                    });

                }
                dialog = builder.create();
                break;

            case 1: {
                // While an error dialog is up, returning null makes showDialog show nothing.
                if(dialogShown)
                    return null;

                builder = new AlertDialog.Builder(this, StyleRes.dialog_theme)
                .setTitle(null)
                .setCancelable(false)
                .setMessage(getString(StringRes.cancel_confirm))
                .setPositiveButton(getString(StringRes.cancel_confirm_yes), new DialogInterface.OnClickListener() {

                    // The service is read once more. When it is not ready, or cannot be reached,
                    // END_JOB is posted directly. Otherwise the service's own end report finishes
                    // the job.
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isReady = false;
                        int statusCode = 0;
                        handler.removeMessages(RESUME);
                        try {
                            if(printService != null){
                                statusCode = printService.getStatusCode(true);
                                isReady = printService.isReady();

                            }
                            if(statusCode == 0){
                                synchronized (dialogLock) {
                                }
                            }
                        } catch (RemoteException e) {
                        }
                        removeDialog(1);
                        userCancelled = true;
                        cancelButton.setVisibility(View.INVISIBLE);
                        cancelButton.setEnabled(false);
                        jobFinishing = false;
                        userCancelled = true;

                        if(!isReady) {
                            handler.sendEmptyMessage(END_JOB);
                        }
                    }
                })
                .setNegativeButton(getString(StringRes.cancel_confirm_no), new DialogInterface.OnClickListener() {

                    // Declining only dismisses the confirmation, and the job keeps running.
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(1);
                    }
                });

                builder.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if(keyCode==KeyEvent.KEYCODE_SEARCH){
                            return true;
                        }
                        return false;
                    }
                });

                dialog = builder.create();
                break;
            }
        }

        return dialog;
    }

    private void showConfirmDialog() {
        showDialog(1);
    }

    /**
     * On return from Wi-Fi settings, the connection is checked once more after 300 ms.
     * continueRetries moves to 2 so later resumes do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (continueRetries==1) {
            continueRetries++;
            handler.sendEmptyMessageDelayed(CHECK_CONNECTION, 300);
        }
    }

    /**
     * Request code 1 is REQUEST_CONNECT_PRINTER, posted by CHECK_CONNECTION through reconnect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)  {
            case 0:
                break;

            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        handler.sendEmptyMessage(CHECK_PRINTER_CONTINUE);
                        break;

                    case Activity.RESULT_CANCELED:
                        // Setting the cancel flag makes END_ACTIVITY return the counters reached
                        // and RESULT_CANCELED.
                        userCancelled = true;
                        handler.sendEmptyMessage(END_JOB);
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears keep-screen-on and drops pending RESUME, PAUSE, START_PRINT_JOB and PRINTER_ERROR
     * messages for this handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        handler.removeMessages(RESUME);
        handler.removeMessages(PAUSE);
        handler.removeMessages(START_PRINT_JOB);
        handler.removeMessages(PRINTER_ERROR);
    }

    /**
     * The search key is consumed, and other keys return false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction()==KeyEvent.ACTION_DOWN) {
            if(keyCode==KeyEvent.KEYCODE_SEARCH){
                return true;
            }
        }
        return false;
    }

    /**
     * Back is ignored, so the job can only be left through the cancel button, an error dialog or
     * the end of the job.
     */
    @Override
    public void onBackPressed() {
        // Prevent back pressing
    }

    /**
     * Tries the intent-based source, then the bundle-based one, then a loaded source, and returns
     * the first that succeeds. A null result makes onCreate finish at once.
     */
    private PrintSource loadPrintSource(Intent data) {
        if (data==null) {
            return null;
        }
        PrintSource source;
        source = IntentPrintSource.fromIntent(data);
        if (source!=null) return source;
        source = BundlePrintSource.fromIntent(data);
        if (source!=null) return source;
        LoadedPrintSource loadedSource = new LoadedPrintSource();
        if (loadedSource.load(this, data)) return loadedSource;
        return null;
    }
}
