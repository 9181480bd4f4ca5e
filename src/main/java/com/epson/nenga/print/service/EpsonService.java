/*
 * Finds printers and runs print jobs for bound clients on background threads, and reports results
 * to registered remote callbacks. Driver events arrive as Handler messages and go out to clients
 * through the notify methods, each of which broadcasts under broadcastLock. Discovery runs on a
 * SearchThread that waits while PrintControl shows a job printing. A print thread holds threadLock
 * for a whole job, drives the EscprLib job and page calls in printPages, and ends by broadcasting
 * a status code. ServiceBinder reaches private state through the static accessors and shares the
 * same locks and flags.
 */
package com.epson.nenga.print.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.epson.mobilephone.common.escpr.EscprError;
import com.epson.mobilephone.common.escpr.EscprLib;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jobs.PrintJobList;
import pages.BatchPageSource;
import pages.EmptyPageSource;
import pages.ListPageSource;
import pages.PageSource;
import pages.PageSourceCursor;
import paths.AppPaths;
import printer.PrintJobMonitor;
import printer.PrinterEnv;

public class EpsonService extends Service
{
    /**
     * Static so that the static notifyStatus can reach it; holds the client callbacks registered
     * through ServiceBinder, and RemoteCallbackList itself drops a client whose process dies.
     */
    static final RemoteCallbackList        callbacks      = new RemoteCallbackList();
    /**
     * Serialises every beginBroadcast/finishBroadcast pair, because RemoteCallbackList does not
     * allow a broadcast to start while another is open; ServiceBinder also takes it around driver
     * queries.
     */
    private static final Object            broadcastLock  = new Object();
    /**
     * searchLock guards SearchThread's read of the printing flag and the binder's cancel; flagLock
     * guards the searching flags and dataChanged; threadLock is held by a print thread for its
     * whole job; cancelLock guards jobMonitor.
     */
    private static final Object            searchLock     = new Object();
    private static final Object            flagLock       = new Object();
    private static final Object            threadLock     = new Object();
    private static final Object            cancelLock     = new Object();
    private final EscprLib                 escprLib       = EscprLib.getInstance();
    /**
     * Printing and cancel flags shared by the print thread, the search thread and binder calls.
     */
    private final PrintControl             control        = new PrintControl();
    /**
     * Service-wide searching flag read by isBusy; SearchThread keeps its own separate flag of the
     * same name.
     */
    private volatile boolean               searching      = false;
    private SearchThread                   searchThread   = null;
    private Thread                         printThread    = null;
    /**
     * Name passed to search_printer; findPrinter sets it before it starts the search thread.
     */
    private String                         printerName;
    private final int                      startFlag      = 0;
    private final int                      startLayout    = 2;
    private final int                      pageWidth      = 62;
    private final int                      pageHeight     = 63;
    private final int                      startOffset    = 0;
    /**
     * Set by the conversion task just before printFromPreferences builds a thread that prints it.
     */
    private PrintJobList                   pendingJobs;
    /**
     * findPrinter increments it and each SearchThread run decrements it on exit, so a value above
     * 1 means searches overlap.
     */
    private final AtomicInteger            searchCount    = new AtomicInteger(0);
    private final EpsonService2.Stub       binder         = new ServiceBinder(this);
    /**
     * Set when a discovery record arrives and cleared when a search starts or ends; every write is
     * under flagLock.
     */
    public static boolean                  dataChanged  = false;
    /**
     * Created lazily by the binder's cancel path; a cancelled monitor stops the conversion task
     * from starting a print.
     */
    PrintJobMonitor                        jobMonitor;
    /**
     * Built without a Looper, so it is tied to the thread that constructs the service and every
     * driver event is handled on that thread; SearchThread hands it to the driver through
     * setHanlder before each search.
     */
    Handler                                handler        = new Handler(new android.os.Handler.Callback() {
                                                      @Override
                                                      public boolean handleMessage(Message msg)
                                                      {
                                                          // what 0 carries a discovery record string, 1 a
                                                          // state in arg1, 2 an error with level in arg1, code
                                                          // in arg2 and a Boolean in obj that must not be
                                                          // null, and 30 a progress value; other values are
                                                          // ignored but still reported as handled.
                                                          switch (msg.what)
                                                          {
                                                              case 0:
                                                                  EpsonService.this.notifyDataChange((String) msg.obj);
                                                                  break;
                                                              case 1:
                                                                  EpsonService.this.notifyStateChanged(msg.arg1);
                                                                  break;
                                                              case 2:
                                                                  EpsonService.this.notifyError(msg.arg1, msg.arg2, (Boolean) msg.obj);
                                                                  break;
                                                              case 30:
                                                                  EpsonService.this.notifyProgress(msg.arg1);
                                                                  break;
                                                          }
                                                          return true;
                                                      }
                                                  });

    /**
     * Sends a final job status to every callback; a RemoteException from one client is ignored so
     * the rest still receive it.
     */
    public static void notifyStatus(int arg0)
    {
        synchronized (broadcastLock)
        {
            int I = callbacks.beginBroadcast();
            for (int i = 0; i < I; i++)
            {
                try
                {
                    ((EpsonServiceCallback) callbacks.getBroadcastItem(i)).notifyStatusG(arg0);
                } catch (RemoteException e)
                {
                    e.toString();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    /**
     * Both flags are volatile, so a write on one thread is seen by the others without a lock.
     */
    static class PrintControl
    {
        private volatile boolean printing;
        private volatile boolean cancelled;

        boolean isCancelled()
        {
            return cancelled;
        }

        boolean isPrinting()
        {
            return printing;
        }

        void setCancelled(boolean c)
        {
            cancelled = c;
        }

        void setPrinting(boolean p)
        {
            printing = p;
        }
    }

    /**
     * Waits until no job is printing, then runs one blocking search and ends; createSearchThread
     * builds it and findPrinter starts it.
     */
    class SearchThread extends Thread
    {
        /**
         * Tracks whether this thread is inside search_printer, so interrupt asks the driver to
         * cancel only a search that is actually running.
         */
        private volatile boolean searching = false;

        @Override
        public void interrupt()
        {
            // Cancelling the native search lets the blocking search_printer call return; the
            // thread interrupt alone only ends the waiting loop.
            if (searching)
            {
                escprLib.cancel_search_printer();
            }
            super.interrupt();
            synchronized (flagLock)
            {
                EpsonService.this.searching = false;
            }
        }

        @Override
        public void run()
        {
            // While a job prints, this loop checks once a second; each pass tests the interrupt
            // flag, so an interrupt ends the wait.
            while (!Thread.interrupted())
            {
                boolean printing;
                synchronized (searchLock)
                {
                    printing = control.isPrinting();
                }
                if (printing == false)
                {
                    synchronized (flagLock)
                    {
                        // The first assignment sets this thread's own flag; the second sets the
                        // service-wide flag that isBusy reads.
                        searching = true;
                        EpsonService.this.searching = true;
                    }
                    escprLib.setHanlder(handler);
                    // Blocks until the driver finishes or cancels the search; meanwhile the driver
                    // can post messages to the handler set just above.
                    int result = escprLib.search_printer(printerName);
                    if ((result == 0) && (printerName != null))
                    {
                        printerName.length();
                    }
                    synchronized (flagLock)
                    {
                        EpsonService.this.searching = false;
                        dataChanged = false;
                        searching = false;
                    }
                    // Each thread makes one search; findPrinter creates a new thread for the next
                    // one.
                    break;
                }
                // Wait while a print job is running
                try
                {
                    // Thread.sleep clears the interrupt status when it throws, so the status is
                    // set again and the loop ends without searching.
                    Thread.sleep(1000);
                } catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
            // Runs on every exit path, including an interrupt before any search, which keeps the
            // count matched with findPrinter's increment.
            searchCount.decrementAndGet();
        }
    }

    /**
     * Runs one print job on the calling thread and always ends it with end_job and a notifyStatus
     * broadcast. Setting printing first makes a waiting SearchThread hold off, and the cancel flag
     * is checked between driver calls so a cancel takes effect at the next step.
     */
    private void printPages(EscprLib hEpsDriver, PrintControl pControl, PageSource pSrc, PrintSettings pSet, boolean showProgress)
    {
        pControl.setPrinting(true);
        pControl.setCancelled(false);
        PageSourceCursor cursor = new PageSourceCursor(pSrc);
        String fileName = null;
        int result = 0;
        try
        {
            // isSLPS holds only for paper size 16 with PrinterEnv enabled; it decides whether
            // orientation goes to start_job or serves as the repeat count below.
            boolean isSLPS = pSet.paperSize == 16 && PrinterEnv.isEnabled();
            result = hEpsDriver.start_job(pSet.contrast, pSet.paperSize, pSet.paperType, pSet.colorMode, pSet.duplexMode, pSet.quality,
                    pSet.brightness, pSet.pagesPerSheet, pSet.borderless, pSet.paperSource, pSet.layout, (isSLPS ? pSet.orientation : 1),
                    pSet.copies, pSet.inkMode, pSet.tone, pSet.priority, pSet.mediaTray, pSet.printerId, pSet.sessionId, showProgress);
            if (result != 0)
                throw new Exception();
            if (pControl.isCancelled())
                throw new Exception();
            // Read after start_job so the cursor gets the printable area for this job's settings.
            int[] printableArea = escprLib.get_printable_area();
            cursor.setPrintableArea(printableArea);
            // Example: orientation 2 without isSLPS prints the whole page set twice; with isSLPS
            // the set is printed once.
            int contentCopies = (isSLPS ? 1 : pSet.orientation);
            for (int copy = 0; copy < contentCopies; copy++)
            {
                int pageTotal = pSrc.getPageCount();
                int pageCount = 0;
                // Each page runs init_image, start_page, print_page, end_page and release_image in
                // that order; any non-zero driver result aborts the job with that result.
                while (pageCount < pageTotal)
                {
                    if (pControl.isCancelled())
                        throw new Exception();
                    fileName = cursor.nextFile();
                    // A null file from the cursor is passed to the driver as an empty path.
                    result = hEpsDriver.init_image(fileName != null ? fileName : "");
                    if (result != 0)
                        throw new Exception();
                    if (pControl.isCancelled())
                        throw new Exception();
                    result = hEpsDriver.start_page();
                    if (result != 0)
                        throw new Exception();
                    if (pControl.isCancelled())
                        throw new Exception();
                    result = hEpsDriver.print_page();
                    if (result != 0)
                        throw new Exception();
                    if (pControl.isCancelled())
                        throw new Exception();
                    // end_page gets true for every page but the last of a pass. With pageTotal 3,
                    // pages 0 and 1 pass true and page 2 passes false.
                    result = (pageCount < pageTotal - 1 ? hEpsDriver.end_page(true) : hEpsDriver.end_page(false));
                    if (result != 0)
                        throw new Exception();
                    if (pControl.isCancelled())
                        throw new Exception();
                    hEpsDriver.release_image();
                    // A temporary file is deleted once the driver has released it, so at most one
                    // is left behind if the job aborts.
                    if (cursor.isTemporary())
                    {
                        new File(fileName).delete();
                    }
                    if (pControl.isCancelled())
                    {
                        throw new Exception();
                    }
                    ++pageCount;
                }
                // Pad an odd page count with a blank page before the next copy
                if (pSet.copies != 0 && pageCount != 0 && pageCount % 2 == 1 && copy != contentCopies - 1)
                {
                    // The padding calls' results are not checked, so a failure here does not abort
                    // the job.
                    hEpsDriver.start_page();
                    hEpsDriver.end_page(false);
                }
            }
        } catch (Exception e)
        {
            // A failure that left no driver error (a runtime exception) is not reported as success.
            if (result == 0)
                result = EscprError.EPS_ERR_OPR_FAIL;
        } finally
        {
            // Runs after a failure or a cancel as well, so every job that was started gets an
            // end_job.
            hEpsDriver.end_job();
            // A cancel throws with result 0, is given EPS_ERR_OPR_FAIL in the catch, and is
            // reported here as 0; driver result 40 is also reported as 0.
            if (result == 40 || pControl.isCancelled())
                result = 0;
            cursor.finish();
            cursor.release();
            // Removes the file left over when the job aborted between init_image and the per-page
            // delete.
            if (cursor.isTemporary())
            {
                if (fileName != null)
                {
                    File temp = new File(fileName);
                    if (temp.exists())
                    {
                        temp.delete();
                    }
                }
            }
            // The flags are cleared before the wait below, so a waiting search thread can start
            // searching while this thread still waits on the printer.
            pControl.setCancelled(false);
            pControl.setPrinting(false);
            // Over Wi-Fi Direct the thread blocks until the printer is idle, and clients hear the
            // final status only after that.
            if (WifiDirectPrefs.isConnected(getApplicationContext()))
            {
                waitUntilReady();
            }
            notifyStatus(result);
        }
    }

    /**
     * The thread is assigned under the service monitor but started outside it; its body takes
     * threadLock, so it waits for any other job still holding that lock. A null job list prints
     * through an EmptyPageSource.
     */
    private void startPrintThread(final List jobs, final PrintSettings settings, final boolean showProgress)
    {
        synchronized (this)
        {
            printThread = new Thread()
            {
                public void run()
                {
                    synchronized (EpsonService.getThreadLock())
                    {
                        PageSource pageSrc = (jobs == null ? new EmptyPageSource() : new ListPageSource(jobs));
                        EpsonService.this.printPages(escprLib, control, pageSrc, settings, showProgress);
                    }
                }
            };
        }
        printThread.start();
    }

    /**
     * Sleeps 5 s, then polls isPrinterBusy once a second up to 1800 times, so the wait is capped
     * at about 30 minutes and 5 seconds; an interrupt ends it early.
     */
    private void waitUntilReady()
    {
        try
        {
            Thread.sleep(5000);
            for (int i = 0; i < 1800; i++)
            {
                if (isPrinterBusy())
                {
                    Thread.sleep(1000);
                    continue;
                }
                else
                {
                    break;
                }
            }
        } catch (InterruptedException e)
        {
        }
    }

    /**
     * These static accessors let ServiceBinder reach private state and members. They take no
     * locks, so callers hold whatever lock a field needs, as isBusy does with flagLock around
     * isSearching.
     */
    static boolean isSearching(EpsonService service)
    {
        return service.searching;
    }

    static EscprLib getEscprLib(EpsonService service)
    {
        return service.escprLib;
    }

    static PrintControl getControl(EpsonService service)
    {
        return service.control;
    }

    static AtomicInteger getSearchCount(EpsonService service)
    {
        return service.searchCount;
    }

    static Thread getPrintThread(EpsonService service)
    {
        return service.printThread;
    }

    static SearchThread getSearchThread(EpsonService service)
    {
        return service.searchThread;
    }

    static void setPendingJobs(EpsonService service, PrintJobList jobs)
    {
        service.pendingJobs = jobs;
    }

    static void setPrinterName(EpsonService service, String name)
    {
        service.printerName = name;
    }

    static int callPrintFromPreferences(EpsonService service, boolean showProgress)
    {
        return service.printFromPreferences(showProgress);
    }

    /**
     * Replaces searchThread with a new unstarted thread; findPrinter starts it.
     */
    static void resetSearchThread(EpsonService service)
    {
        service.createSearchThread();
    }

    static void startPrintThreadOf(EpsonService service, List jobs, PrintSettings settings, boolean showProgress)
    {
        service.startPrintThread(jobs, settings, showProgress);
    }

    static Object getCancelLock()
    {
        return cancelLock;
    }

    static Object getBroadcastLock()
    {
        return broadcastLock;
    }

    static Object getSearchLock()
    {
        return searchLock;
    }

    static Object getFlagLock()
    {
        return flagLock;
    }

    static Object getThreadLock()
    {
        return threadLock;
    }

    // Prepares the print thread from the stored settings; the caller starts it
    private synchronized int printFromPreferences(final boolean showProgress)
    {
        // Replaces any earlier printThread. The settings are read when the thread runs, not when
        // it is built, and the method always returns 0.
        printThread = new Thread()
        {
            public void run()
            {
                synchronized (EpsonService.getThreadLock())
                {
                    // Stored print settings; the default given beside each key is used when that
                    // key is missing.
                    SharedPreferences prefs = getSharedPreferences("PrintSetting", 0);
                    int paperSize = prefs.getInt("PAPER_SIZE", 0);
                    int paperType = prefs.getInt("PAPER_TYPE", 0);
                    int colorMode = prefs.getInt("LAYOUT", 2);
                    int priority = -1;
                    int mediaTray = -1;
                    int printerId = -1;
                    int sessionId = -1;
                    // A5_Print_From 0 forces paper size 3, paper type 0 and colorMode 0 and sets
                    // the four job fields to 141. A value of 1 applies the same colorMode and
                    // fields only when the stored paper size is already 3. Otherwise priority,
                    // mediaTray, printerId and sessionId stay -1; for example, 1 with PAPER_SIZE 5
                    // overrides nothing.
                    int a5PrintFrom = prefs.getInt("A5_Print_From", -1);
                    if (a5PrintFrom == 0)
                    {
                        paperSize = 3;
                        paperType = 0;
                        colorMode = 0;
                        priority = 141;
                        mediaTray = 141;
                        printerId = 141;
                        sessionId = 141;

                    } else if (a5PrintFrom == 1
                            && paperSize == 3)
                    {
                        colorMode = 0;
                        priority = 141;
                        mediaTray = 141;
                        printerId = 141;
                        sessionId = 141;
                    }

                    // Initialised before printing because printPages consults
                    // PrinterEnv.isEnabled.
                    PrinterEnv.init(getApplicationContext());

                    PrintSettings.Builder builder = new PrintSettings.Builder();
                    // Each setter takes the preference key written beside it, so changing a key
                    // changes which setting reaches start_job; contrast is always 0.
                    PrintSettings settings = builder.setPaperSize(paperSize).setPaperType(paperType).setColorMode(colorMode)
                            .setDuplexMode(prefs.getInt("QUALITY", 2))
                            .setQuality(prefs.getInt("PAPER_SOURCE", 128))
                            .setBrightness(prefs.getInt("COLOR", 0))
                            .setOrientation(prefs.getInt("COPIES", 1))
                            .setPagesPerSheet(prefs.getInt("BRIGHTNESS", 0))
                            .setBorderless(prefs.getInt("CONTRAST", 0))
                            .setPaperSource(prefs.getInt("SATURATION", 0))
                            .setCopies(prefs.getInt("DUPLEX", 0))
                            .setLayout(prefs.getInt("FEED_DIRECTION", 0))
                            .setInkMode(prefs.getInt("CD_IN", 43))
                            .setTone(prefs.getInt("CD_OUT", 116)).setPriority(priority)
                            .setMediaTray(mediaTray).setPrinterId(printerId).setSessionId(sessionId).setContrast(0)
                            .build();

                    // Prints the list that the conversion task stored in pendingJobs.
                    EpsonService.this.printPages(escprLib, control, new BatchPageSource(pendingJobs), settings, showProgress);
                }
            }
        };
        return 0;
    }

    private synchronized void createSearchThread()
    {
        searchThread = new SearchThread();
    }

    /**
     * Reads the driver status once. The printer counts as busy unless the first status word is 0
     * or the job has been cancelled. Status 4 with detail 102 also reports an error to clients and
     * stays busy.
     */
    boolean isPrinterBusy()
    {
        boolean busy = true;
        int[] status = new int[3];
        escprLib.epsWrapperGetStatus(status);
        if (status[0] == 0)
        {
            busy = false;
        } else if (control.isCancelled())
        {
            busy = false;
        } else if (status[0] == 4)
        {
            switch (status[1])
            {
                case 102:
                    notifyError(-1, status[1], false);
                    break;
                default:
                    break;
            }
        }
        return busy;
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        // A driver setup failure is ignored here, so the bind still returns the binder.
        try {
            this.escprLib.init_driver(getApplicationContext(),
                    AppPaths.driverPath);
        } catch (Exception e) {
        }
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent)
    {
        // Re-initialises the driver on rebind; unlike in onBind, an exception here is not caught.
        escprLib.init_driver(getApplication(), AppPaths.driverPath);
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Detaches the handler so that, after clients unbind, driver events no longer reach this
        // service's notify methods.
        escprLib.setHanlder(null);
        return super.onUnbind(intent);
    }

    /**
     * Sends a state value from a handler message to each client as notifyStatusM.
     */
    public void notifyStateChanged(int callState)
    {
        synchronized (broadcastLock)
        {
            int I = callbacks.beginBroadcast();
            for (int i = 0; i < I; i++)
            {
                try
                {
                    ((EpsonServiceCallback) callbacks.getBroadcastItem(i)).notifyStatusM(callState);
                } catch (RemoteException e)
                {
                    e.toString();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    /**
     * Splits one discovery record on '||' into name, address, type, compatible ID and command
     * level, then broadcasts it. A sixth field that parses to anything but 1 drops the record,
     * while an unparsable one is kept. Example: 'N||A||T||C||L||2' is dropped, 'N||A||T' is sent
     * with an empty ID and level, and a string without '||' is sent whole as the name.
     */
    public void notifyDataChange(String data)
    {
        new StringBuilder().append("epsNotifyDataChange() call: ").append(data);
        String[] columns = null;
        String mName = data;
        String mAddr = "";
        String mType = "";
        String mCompatibleID = "";
        String mCmdLevel = "";
        // String.split drops trailing empty strings, so 'N||A||T||||' yields three columns.
        columns = data.split("\\|\\|");
        // Records that at least one result has arrived since the search cleared the flag.
        synchronized (flagLock)
        {
            if (!dataChanged) {
                dataChanged = true;
            }
        }
        synchronized (broadcastLock)
        {
            if (columns.length >= 5)
            {
                mCompatibleID = columns[3] != null ? columns[3] : "";
                mCmdLevel = columns[4] != null ? columns[4] : "";
                if (columns.length >= 6 && columns[5] != null)
                {
                    try
                    {
                        if (Integer.parseInt(columns[5]) != 1)
                        {
                            new StringBuilder().append(" Not EPS_LANG_ESCPR!!  ").append(mCmdLevel);
                            return;
                        }
                    } catch (NumberFormatException e)
                    {
                    }
                }
                mName = columns[0];
                mAddr = columns[1];
                mType = columns[2];
            } else if (columns.length == 4)
            {
                mCompatibleID = columns[3] != null ? columns[3] : "";
                mName = columns[0];
                mAddr = columns[1];
                mType = columns[2];
            } else if (columns.length == 3)
            {
                mName = columns[0];
                mAddr = columns[1];
                mType = columns[2];
            }

            int I = callbacks.beginBroadcast();
            for (int i = 0; i < I; i++)
            {
                try
                {
                    ((EpsonServiceCallback) callbacks.getBroadcastItem(i)).notifyJobInfo(mName.toString(), mAddr.toString(), mType.toString(), mCompatibleID.toString(),
                            mCmdLevel.toString());
                } catch (RemoteException e)
                {
                    e.toString();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    /**
     * Errors reach clients through the callback's notifyProgress, carrying the level, code and
     * warning flag.
     */
    public void notifyError(int level, int code, boolean isWarning)
    {
        synchronized (broadcastLock)
        {
            int I = callbacks.beginBroadcast();
            for (int i = 0; i < I; i++)
            {
                try
                {
                    ((EpsonServiceCallback) callbacks.getBroadcastItem(i)).notifyProgress(level, code, isWarning);
                } catch (RemoteException e)
                {
                    e.toString();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    /**
     * Progress values reach clients through notifyStatusI.
     */
    public void notifyProgress(int value)
    {
        synchronized (broadcastLock)
        {
            int I = callbacks.beginBroadcast();
            for (int i = 0; i < I; i++)
            {
                try
                {
                    ((EpsonServiceCallback) callbacks.getBroadcastItem(i)).notifyStatusI(value);
                } catch (RemoteException e)
                {
                    e.toString();
                }
            }
            callbacks.finishBroadcast();
        }
    }
}
