/*
 * Runs an Android screen that finds printers on the local network and over Wi-Fi Direct, lists
 * them, and returns the one the user picks to the calling activity. It binds a remote print
 * service and registers a callback on it. The callback turns the service's notifications into
 * numbered messages on one main-thread Handler, and every UI change and search step runs as one of
 * those messages. Network discovery (findPrinter with null) and a Wi-Fi Direct scan (message 14)
 * feed the same printers list, which the adapter shows. The shared counters and flags decide when
 * the search counts as finished and whether a not-found dialog appears. After a pick, findPrinter
 * is called with the printer id, and a later state check saves the printer to the "PrintSetting"
 * preferences and finishes with the parcel under "myprinter".
 */
package com.epson.nenga.print.printsetting;

import printer.ui.DeviceListCallback;
import printer.ui.IntentFactory;
import printer.ui.PrinterInfoParcel;

import util.PreferenceHelper;
import util.PrinterConnectionUtil;

import app.glyph.ConfirmDialogFragment;
import app.glyph.ImageUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.epson.mobilephone.common.escpr.EscprLib;
import com.epson.mobilephone.common.escpr.MediaInfo;
import com.epson.mobilephone.common.escpr.R;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;
import com.epson.mobilephone.common.wifidirect.ActivityRequestLocationPermission;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrinterList;
import com.epson.mobilephone.common.wifidirect.WifiNetworkValidator;
import com.epson.mobilephone.common.wifidirect.MacAddressUtils;
import com.epson.mobilephone.common.wifidirect.permission.NearbyPermissionManagerActivity;
import com.epson.mobilephone.common.wifidirect.ConnectTask;
import com.epson.mobilephone.common.wifidirect.StringUtils;
import com.epson.nenga.print.service.EpsonService2;
import com.epson.nenga.print.service.EpsonServiceCallback;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

import app.history.ErrorEvent;
import app.history.PrinterInfoEvent;
import app.history.ImageSearchResult;
import app.history.ScreenState;
import app.util.AppConstants;

public class SearchPrinterScr extends Activity
        implements ConfirmDialogFragment.Listener {

    /**
     * Static, so every instance shares it. Message 3 and message 9 set it to true when a printer
     * is added, and notifyProgress reloads it from the "RE_SEARCH" preference before choosing its
     * error code.
     */
    private static boolean searching;
    /**
     * Returned by getLock(). It guards pendingCount, the searchDone check in message 3, and the
     * static searching flag, because callback threads and the main thread both change them.
     */
    private static final Object lock = new Object();

    /**
     * Bundle keys shared by notifyJobInfo, which packs a found printer, and message 3, which
     * unpacks it. Both sides read these fields, so a key changed here stays consistent.
     */
    private final String nameKey;
    private final String ipKey;
    private final String idKey;
    private final String serialKey;
    private final String deviceNameKey;
    /**
     * Each value equals the literal code that the handler's switch and sendEmptyMessage calls use.
     * The handler does not read these fields, so changing one here does not reroute any message.
     */
    private final int msgStartSearch;
    private final int msgStopSearch;
    private final int msgAddPrinter;
    private final int msgSelectPrinter;
    private final int msgError;
    private final int msgConnect;
    private final int msgFinish;
    private final int msgUpdateEmpty;
    private final int msgWifiDirectAdd;
    /**
     * Request codes: 10 matches the Wi-Fi Direct connect result handled in onActivityResult, and
     * 15 and 16 match the two permission activities that onCreate starts.
     */
    private final int requestSelectPrinter;
    private final int msgRetrySearch;
    private final int msgSearchEnd;
    private final int requestLocationPermission;
    private final int requestNearbyPermission;
    /**
     * Guards searchDone inside startSearch and stopSearch. It is a separate object from the one
     * getLock() returns, which message 3 holds when it reads and sets the same flag.
     */
    private static final Object configLock = new Object();
    /**
     * Starts true, so a FINISH that arrives before any search begins is ignored. Message 3 sets it
     * back to true so that only the first FINISH of a search runs the wrap-up. The search-start
     * paths reset it to false.
     */
    private boolean searchDone;
    /**
     * The running Wi-Fi Direct scan started by message 14. stopSearch cancels it and clears the
     * reference.
     */
    private ConnectTask searchTask;
    /**
     * startSearch asks for Wi-Fi to be enabled only once. On a later search with Wi-Fi still off,
     * it reports error -1100 instead.
     */
    private boolean wifiEnableTried;
    /**
     * True while a Wi-Fi Direct scan is scheduled or running. While it is set, message 3 skips its
     * wrap-up and notifyProgress returns early. Message 9's end-of-scan branch clears it and runs
     * the deferred wrap-up.
     */
    private boolean searchRunning;
    /**
     * Read by onCreateDialog(0) to choose the error text. Every value other than -11006 is
     * replaced there by -11001 or -1100.
     */
    int errorCode;
    ViewGroup rootView;
    LinearLayout printerRow;
    /**
     * True from a list tap until the selection finishes or is reset. The FINISH path checks it so
     * it does not overwrite the status text or show not-found while a pick is being handled.
     */
    boolean itemSelecting;
    /**
     * Set once a printer is chosen. It keeps resumeSearch from restarting discovery while the
     * connection is in progress, and it is cleared when the Wi-Fi Direct connect returns without
     * success.
     */
    boolean printerSelected;
    /**
     * Incremented for each notifyJobInfo call, including FINISH, and for each Wi-Fi Direct
     * printer. It is decremented on FINISH and after a successful state check. A value of zero at
     * search end leads to the not-found message 13.
     */
    private int pendingCount;
    /**
     * Lets the callback post message 13 at most once per search. Message 1 clears it when a new
     * search starts.
     */
    private boolean aborted;
    protected final EscprLib escprLib;
    protected Context context;
    /**
     * One list shared by the adapter, DeviceListCallback and WifiDirectPrinterList. A list click
     * position indexes it directly, so all three must see the same order.
     */
    private final ArrayList printers;
    PrinterAdapter listAdapter;
    ProgressBar progressBar;
    WifiDirectPrinterList searcher;
    DeviceListCallback deviceListAdapter;
    Handler handler;
    /**
     * Set when a permission request comes back denied. With these flags set, onCreate does not ask
     * for that permission again.
     */
    private boolean locationPermissionAsked;
    private boolean nearbyPermissionAsked;
    /**
     * True while a permission activity is open. pauseSearch and resumeSearch do nothing while it
     * is set, because setupActivity has not run yet and the views they use are still unset.
     */
    private boolean permissionPending;
    /**
     * showNotFoundDialog shows a dialog only when this is true. A not-found result that arrives
     * while the screen is paused is dropped, not queued.
     */
    private boolean resumed;
    /**
     * Gate that lets only one tap at a time post message 4. The handler sets it back to true on
     * every path that ends or resets a selection.
     */
    private Boolean clickEnabled;
    private EpsonService2 service;
    /**
     * Stops message 5 from stacking error dialogs. The dialog buttons and createNotFoundDialog
     * clear it.
     */
    private boolean errorDialogShown;
    /**
     * Starts as the "PRINTER_ID" extra, or "" when that extra is absent, and decides which row
     * gets the check mark. A pick replaces it with the chosen id, which requestConnection then
     * passes to findPrinter.
     */
    private String printerId;
    /**
     * The pick being connected. Message 7 stamps the firmware version on it, saves it, and returns
     * it to the caller.
     */
    private PrinterInfoParcel selectedPrinter;
    private ListView listView;
    /**
     * Created the first time it is shown. dismissProgressDialog sets it back to null, so the next
     * show builds a new dialog.
     */
    private SearchPrinterScr.LoadingDialog progressDialog;
    /**
     * Until onServiceConnected runs, service is null, and messages 1, 6 and 7 re-post themselves
     * every 100 ms instead of calling it.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder servicex) {
            SearchPrinterScr.this.service = EpsonService2.Stub.asInterface(servicex);
            if (SearchPrinterScr.this.service != null) {
                try {
                    SearchPrinterScr.this.service.registerCallback(SearchPrinterScr.this.searchCallback);
                } catch (RemoteException e) {
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // A RemoteException from unregistering is ignored. The field is then nulled so
                // that pending messages fall back to polling.
                SearchPrinterScr.this.service.unregisterCallback(SearchPrinterScr.this.searchCallback);
            } catch (RemoteException e) {
            }

            SearchPrinterScr.this.service = null;
        }
    };
    /**
     * The service calls this object, and it hands every result to the handler as a message instead
     * of touching views itself.
     */
    private final EpsonServiceCallback searchCallback = new EpsonServiceCallback.Stub() {
        @Override
        public void notifyStatusG(int apiServiceCode) {
        }

        @Override
        public void notifyJobInfo(String device_name, String ipAddress, String macAddress, String serialNo, String commonDeviceName) {
            // A null name, or one shorter than four characters, becomes "DEFAULT". For example,
            // "ABC" is listed as DEFAULT, while "FINISH", with six characters, passes through
            // unchanged.
            if (device_name == null || device_name.length() < 4) {
                device_name = "DEFAULT";
            }

            // FINISH marks the end of network discovery. With nothing pending and no Wi-Fi Direct
            // scan running, it sets -11001 and posts not-found. The decrement here is offset by
            // the increment below, because FINISH is still forwarded as message 3. For example, a
            // count of 2 goes to 1 and then back to 2.
            if (device_name.equals("FINISH")) {
                synchronized (SearchPrinterScr.getLock()) {
                    if (SearchPrinterScr.this.pendingCount == 0 && !SearchPrinterScr.this.searchRunning) {
                        SearchPrinterScr.this.errorCode = -11001;
                        if (!SearchPrinterScr.this.aborted) {
                            SearchPrinterScr.this.aborted = true;
                            SearchPrinterScr.this.handler.sendEmptyMessage(13);
                        }
                    }

                    --SearchPrinterScr.this.pendingCount;
                }
            }

            synchronized (SearchPrinterScr.getLock()) {
                ++SearchPrinterScr.this.pendingCount;
            }
            // The parcel is built on the main thread in message 3 from these bundle fields.
            Message msg = Message.obtain();
            msg.what = 3;
            Bundle b = new Bundle();
            b.putString(SearchPrinterScr.this.nameKey, device_name);
            b.putString(SearchPrinterScr.this.ipKey, ipAddress);
            b.putString(SearchPrinterScr.this.idKey, macAddress);
            b.putString(SearchPrinterScr.this.serialKey, serialNo);
            b.putString(SearchPrinterScr.this.deviceNameKey, commonDeviceName);
            msg.setData(b);
            SearchPrinterScr.this.handler.sendMessage(msg);
        }

        @Override
        public void notifyStatusM(int stage) {
            new StringBuilder().append("onNotifyContinueable code = ").append(stage);
            // Stage 0 triggers message 7, which checks the printer state and, if that succeeds,
            // completes the selection.
            if (stage == 0) {
                SearchPrinterScr.this.handler.sendEmptyMessage(7);
            }

        }

        @Override
        public void notifyProgress(int total, int current, boolean result) {
            // Ignored while a Wi-Fi Direct scan is running. Otherwise it resets the selection
            // flags so the list can be tapped again.
            if (SearchPrinterScr.this.searchRunning) {
                return;
            }
            SearchPrinterScr.this.itemSelecting = false;
            SearchPrinterScr.this.clickEnabled = true;
            SearchPrinterScr.this.printerSelected = false;
            int connect;
            synchronized (SearchPrinterScr.getLock()) {
                // Three outcomes. If current is -1300 or -1351 and the preference is off, the code
                // is -1100 and not-found is posted. If the preference is on and current is -1300,
                // -1351 or -1100, the code is -11001 and not-found is posted. Any other value
                // posts message 7. For example, -1100 with the preference off posts message 7.
                SearchPrinterScr.setSearching(PreferenceHelper.getBoolean(SearchPrinterScr.this.getApplicationContext(), "PrintSetting", "RE_SEARCH"));
                connect = -1100;
                if ((current != -1300 && current != -1351) || SearchPrinterScr.isSearching()) {
                    if ((current != -1300 && current != -1351 && current != -1100) || !SearchPrinterScr.isSearching()) {
                        SearchPrinterScr.this.handler.sendEmptyMessage(7);
                        return;
                    }

                    connect = -11001;
                }
            }

            SearchPrinterScr.this.errorCode = connect;
            // Shares the aborted guard with the FINISH path, so only one of them posts message 13
            // per search.
            if (!SearchPrinterScr.this.aborted) {
                SearchPrinterScr.this.aborted = true;
                SearchPrinterScr.this.handler.sendEmptyMessage(13);
            }
        }

        @Override
        public void notifyStatusI(int connectType) {
        }

        @Override
        public void onServiceStarted() {
        }

        @Override
        public void onServiceStopped() {
        }
    };

    /**
     * Builds the handler here. It binds to the looper of the thread that creates the activity, so
     * every case below runs on that thread.
     */
    public SearchPrinterScr() {
        this.nameKey = "name";
        this.ipKey = "ip";
        this.idKey = "id";
        this.serialKey = "serial_no";
        this.deviceNameKey = "common_device_name";
        this.msgStartSearch = 1;
        this.msgStopSearch = 2;
        this.msgAddPrinter = 3;
        this.msgSelectPrinter = 4;
        this.msgError = 5;
        this.msgConnect = 6;
        this.msgFinish = 7;
        this.msgUpdateEmpty = 8;
        this.msgWifiDirectAdd = 9;
        this.requestSelectPrinter = 10;
        this.msgRetrySearch = 14;
        this.msgSearchEnd = 13;
        this.requestLocationPermission = 15;
        this.requestNearbyPermission = 16;
        // Starts true so that a stray FINISH before the first search is ignored.
        this.searchDone = true;
        this.searchTask = null;
        this.wifiEnableTried = false;
        this.searchRunning = false;
        this.escprLib = EscprLib.getInstance();
        this.context = null;
        this.printers = new ArrayList();
        this.searcher = null;
        this.deviceListAdapter = null;
        this.locationPermissionAsked = false;
        this.nearbyPermissionAsked = false;
        this.permissionPending = false;
        this.printerId = "";

        this.clickEnabled = true;
        this.service = null;
        this.handler = new Handler(new Handler.Callback() {
            // Asks the service to locate the chosen printer by printerId. A nonzero return or a
            // RemoteException becomes error -1100 and message 5. With no service bound yet, it
            // retries in 100 ms. On success, nothing more happens here; completion comes later
            // through message 7.
            private void requestConnection() {
                if (SearchPrinterScr.this.service != null) {
                    try {
                        if (SearchPrinterScr.this.service.findPrinter(SearchPrinterScr.this.printerId) != 0) {
                            SearchPrinterScr.this.errorCode = -1100;
                            SearchPrinterScr.this.handler.sendEmptyMessage(5);
                        }
                    } catch (RemoteException e) {
                        SearchPrinterScr.this.errorCode = -1100;
                        SearchPrinterScr.this.handler.sendEmptyMessage(5);
                    }
                } else {
                    SearchPrinterScr.this.handler.sendEmptyMessageDelayed(6, 100L);
                }

            }

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Clears aborted so that a failure in this new search can post not-found
                        // again.
                        SearchPrinterScr.this.aborted = false;
                        SearchPrinterScr.this.startSearch();
                        break;
                    case 2:
                        SearchPrinterScr.this.stopSearch();
                        break;
                    case 3: {
                        Bundle b = msg.getData();
                        String devname = null;
                        if (b != null) {
                            devname = b.getString(SearchPrinterScr.this.nameKey);
                        }

                        // A null name is handled like FINISH. The searchDone check lets only the
                        // first end marker of a search through. If a Wi-Fi Direct scan is still
                        // running, the wrap-up waits for message 9's empty result.
                        if (devname == null || devname.contentEquals("FINISH")) {
                            synchronized (SearchPrinterScr.getLock()) {
                                if (SearchPrinterScr.this.searchDone) {
                                    break;
                                }

                                SearchPrinterScr.this.searchDone = true;
                            }

                            if (!SearchPrinterScr.this.searchRunning) {
                                SearchPrinterScr.this.stopSearch();
                                // Skipped while a tap is being handled. Otherwise it updates the
                                // empty-list text and, if nothing is pending, shows not-found.
                                if (!SearchPrinterScr.this.itemSelecting) {
                                    SearchPrinterScr.this.handler.sendEmptyMessage(8);
                                    if (SearchPrinterScr.this.pendingCount == 0) {
                                        SearchPrinterScr.this.handler.sendEmptyMessage(13);
                                    }
                                }

                                ((BaseAdapter) SearchPrinterScr.this.listView.getAdapter()).notifyDataSetChanged();
                                SearchPrinterScr.this.setPrinterRowEnabled(true);
                                SearchPrinterScr.this.progressBar.setVisibility(4);
                            }
                        } else {
                            // Builds the parcel with the allowance from isPrinterAllowed and hands
                            // it to the searcher along with the parsed MAC segment. The break
                            // inside the lock leaves the whole switch.
                            synchronized (SearchPrinterScr.getLock()) {
                                PrinterInfoParcel printerInfo = new PrinterInfoParcel(b.getString(SearchPrinterScr.this.nameKey), b.getString(SearchPrinterScr.this.ipKey), b.getString(SearchPrinterScr.this.idKey), b.getString(SearchPrinterScr.this.serialKey), b.getString(SearchPrinterScr.this.deviceNameKey), SearchPrinterScr.this.isPrinterAllowed(b.getString(SearchPrinterScr.this.nameKey)));
                                SearchPrinterScr.this.searcher.addPrinter(printerInfo, 0, b.getString(SearchPrinterScr.this.ipKey), MacAddressUtils.parseMacSegment(b.getString(SearchPrinterScr.this.idKey)));
                                SearchPrinterScr.setSearching(true);
                                break;
                            }
                        }
                        break;
                    }
                    case 4: {
                        final PrinterInfoParcel printer = (PrinterInfoParcel) msg.obj;
                        String allowPopupMessage;
                        AlertDialog.Builder builder;
                        // For a printer reported as not allowed, re-enables tapping and shows an
                        // OK-only alert, and no connection is attempted.
                        if (!printer.isAllowed()) {
                            SearchPrinterScr.this.clickEnabled = true;
                            SearchPrinterScr.this.itemSelecting = false;
                            builder = (new AlertDialog.Builder(SearchPrinterScr.this.getApplicationContext())).setCancelable(false).setTitle(StringRes.printerNotAllowed);
                            allowPopupMessage = SearchPrinterScr.this.getString(StringRes.btnOk);
                            android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            };
                            builder.setPositiveButton(allowPopupMessage, listener).show();
                            break;
                        }

                        // Marks the pick so that resumeSearch will not restart discovery, and
                        // removes any queued search messages.
                        SearchPrinterScr.this.printerSelected = true;
                        SearchPrinterScr.this.stopSearch();
                        String printerType = printer.getIp();
                        // A printer whose address maps to a network mode other than NONE is
                        // connected through Wi-Fi Direct. The request code 10 passed here is the
                        // one onActivityResult handles.
                        StringUtils.NetworkMode mode = WifiDirectPrefs.getNetworkMode(SearchPrinterScr.this, printerType);
                        if (!StringUtils.NetworkMode.NONE.equals(mode)) {
                            WifiDirectPrefs.startConnect(SearchPrinterScr.this, printer.getIp(), true, 10);
                            break;
                        }

                        // Stores what getStoredSsid returns for this printer's MAC segment as the
                        // "printer" connection info, or clears that entry when nothing is stored.
                        String password = WifiDirectPrefs.getStoredSsid(SearchPrinterScr.this, MacAddressUtils.parseMacSegment(printer.getId()));

                        if (password != null) {
                            WifiDirectPrefs.saveConnectionInfo(SearchPrinterScr.this, password, "printer", printer.getName());
                        } else {
                            WifiDirectPrefs.clearConnectionInfo(SearchPrinterScr.this, "printer");
                        }

                        // Locks the list and the re-search row, shows the modal loading dialog,
                        // records the pick, and asks for the connection after 300 ms through
                        // message 6.
                        SearchPrinterScr.this.printerRow.setClickable(false);
                        SearchPrinterScr.this.listView.setClickable(false);
                        SearchPrinterScr.this.showProgressDialog();
                        SearchPrinterScr.this.progressBar.setVisibility(4);
                        SearchPrinterScr.this.selectedPrinter = printer;
                        SearchPrinterScr.this.printerId = printer.getId();
                        SearchPrinterScr.this.setPrinterRowEnabled(false);
                        SearchPrinterScr.this.handler.sendEmptyMessageDelayed(6, 300L);
                        break;
                    }
                    case 5:
                        // Only the first error is shown until a button clears the flag. The dialog
                        // is skipped if the activity is finishing or destroyed, but the status
                        // text update and the ErrorEvent are still sent.
                        if (!SearchPrinterScr.this.errorDialogShown) {
                            SearchPrinterScr.this.progressBar.setVisibility(4);
                            SearchPrinterScr.this.dismissProgressDialog();
                            SearchPrinterScr.this.errorDialogShown = true;
                            new StringBuilder().append("curError = ").append(SearchPrinterScr.this.errorCode);
                            if (!SearchPrinterScr.this.isFinishing() && !SearchPrinterScr.this.isDestroyed()) {
                                SearchPrinterScr.this.showDialog(0);
                            }

                            SearchPrinterScr.this.handler.sendEmptyMessage(8);
                            ErrorEvent resultEvent = new ErrorEvent(ScreenState.searchPrinter, ImageSearchResult.failedRegisterPrinter.toString());
                            resultEvent.send();
                        }
                        break;
                    case 6:
                        requestConnection();
                        break;
                    case 7:
                        // The firmware stamp, the save and the PrinterInfoEvent happen before err
                        // is checked. A nonzero state becomes -11006, which onCreateDialog shows
                        // with its own detailed text. Without a bound service, it retries every
                        // 100 ms.
                        if (SearchPrinterScr.this.service != null) {
                            try {
                                int err = SearchPrinterScr.this.service.getPrinterState();
                                if (SearchPrinterScr.this.selectedPrinter != null) {
                                    String firmware = SearchPrinterScr.this.readFirmwareVersion();
                                    SearchPrinterScr.this.selectedPrinter.setFirmware(firmware);
                                    SearchPrinterScr.this.savePrinter(SearchPrinterScr.this.selectedPrinter);
                                    if (SearchPrinterScr.this.selectedPrinter.getName() != null) {
                                        PrinterInfoEvent printerInfoEvent = new PrinterInfoEvent(SearchPrinterScr.this.getApplicationContext(), SearchPrinterScr.this.selectedPrinter.getName(), AppConstants.getCurrentYearText());
                                        printerInfoEvent.send();
                                    }
                                }

                                if (err != 0) {
                                    SearchPrinterScr.this.errorCode = -11006;
                                    SearchPrinterScr.this.handler.sendEmptyMessage(5);
                                    return false;
                                }

                                // Success path: balances the count, restores the UI, releases the
                                // service, and finishes with result -1 and the parcel under
                                // "myprinter".
                                synchronized (SearchPrinterScr.getLock()) {
                                    --SearchPrinterScr.this.pendingCount;
                                }
                                SearchPrinterScr.this.listView.setClickable(true);
                                SearchPrinterScr.this.setPrinterRowEnabled(true);
                                SearchPrinterScr.this.progressBar.setVisibility(4);
                                SearchPrinterScr.this.dismissProgressDialog();
                                SearchPrinterScr.this.clickEnabled = true;
                                SearchPrinterScr.this.itemSelecting = false;
                                SearchPrinterScr.this.handler.sendEmptyMessage(8);
                                SearchPrinterScr.this.releaseService();
                                Intent intent = new Intent();
                                intent.putExtra("myprinter", SearchPrinterScr.this.selectedPrinter);
                                SearchPrinterScr.this.setResult(-1, intent);
                                SearchPrinterScr.this.finish();
                            } catch (RemoteException e) {
                                SearchPrinterScr.this.errorCode = -1100;
                                SearchPrinterScr.this.handler.sendEmptyMessage(5);
                                return false;
                            }
                        } else {
                            SearchPrinterScr.this.handler.sendEmptyMessageDelayed(7, 100L);
                        }
                        break;
                    case 8:
                        // Shows the not-found title in the status line only while the list is
                        // empty.
                        if (SearchPrinterScr.this.printers.size() <= 0) {
                            TextView textView = (TextView) SearchPrinterScr.this.rootView.findViewById(ResourceIdTable.searchStatusText);
                            textView.setText(SearchPrinterScr.this.getString(R.string.EPS_PRNERR_COMM2_TITLE));
                        }
                        break;
                    case 9: {
                        Bundle b = msg.getData();
                        // A non-empty bundle is one Wi-Fi Direct printer. Its "ssid" value is used
                        // as the address and as the fallback name, and "addr_infra" as the id. It
                        // is always allowed and counts as pending.
                        if (b != null && !b.isEmpty()) {
                            String ipAddress = b.getString("ssid");
                            String name = b.getString("name");
                            String macAddress = b.getString("addr_infra");
                            if (name == null) {
                                name = ipAddress;
                            }

                            PrinterInfoParcel printerInfo = new PrinterInfoParcel(name, ipAddress, macAddress, "", "", true);
                            SearchPrinterScr.this.searcher.addPrinter(printerInfo, 0, ipAddress, macAddress);
                            SearchPrinterScr.setSearching(true);
                            synchronized (SearchPrinterScr.getLock()) {
                                ++SearchPrinterScr.this.pendingCount;
                            }
                        } else {
                            // An empty bundle ends the scan. If the network FINISH has already
                            // been processed, this runs the wrap-up that message 3 deferred.
                            SearchPrinterScr.this.searchRunning = false;
                            if (SearchPrinterScr.this.searchDone) {
                                if (SearchPrinterScr.this.pendingCount == 0) {
                                    SearchPrinterScr.this.handler.sendEmptyMessage(13);
                                }

                                SearchPrinterScr.this.setPrinterRowEnabled(true);
                                SearchPrinterScr.this.progressBar.setVisibility(4);
                                SearchPrinterScr.this.handler.sendEmptyMessage(8);
                            }
                        }
                        break;
                    }
                    case 13: {
                        TextView labelText = (TextView) SearchPrinterScr.this.rootView.findViewById(ResourceIdTable.searchStatusText);
                        labelText.setText(SearchPrinterScr.this.getString(R.string.EPS_PRNERR_COMM2_TITLE));
                        // createNotFoundDialog also resets the list, row, progress and selection
                        // flags before the dialog is shown.
                        ConfirmDialogFragment noPrinterDialog = SearchPrinterScr.this.createNotFoundDialog();
                        SearchPrinterScr.this.showNotFoundDialog(noPrinterDialog);
                        break;
                    }
                    case 14:
                        // Results arrive back on this handler as message 9. A null task means no
                        // scan started, so searchRunning is cleared and the FINISH wrap-up is not
                        // held back.
                        SearchPrinterScr.this.searchTask = WifiDirectPrefs.startWifiDirectSearch(SearchPrinterScr.this, SearchPrinterScr.this.handler, 9, 30);
                        if (SearchPrinterScr.this.searchTask == null) {
                            SearchPrinterScr.this.searchRunning = false;
                        }
                        break;
                    default:
                        break;
                }

                // Returning false also lets the Handler run its own handleMessage, which does
                // nothing here.
                return false;
            }
        });
        this.errorDialogShown = false;
        this.progressDialog = null;

    }

    /**
     * Needs rootView, progressBar and printerRow to be set first, which setupActivity does before
     * calling this method.
     */
    private void initViews() {
        this.setPrinterRowEnabled(false);
        this.progressBar.setVisibility(0);
        this.listView = (ListView) this.rootView.findViewById(ResourceIdTable.printerList);
        this.listAdapter = new SearchPrinterScr.PrinterAdapter(this, this.printers);
        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                // Only the first tap passes. The tapped parcel goes to message 4 after 100 ms,
                // taken by position from printers.
                if (SearchPrinterScr.this.clickEnabled) {
                    SearchPrinterScr.this.clickEnabled = false;
                    SearchPrinterScr.this.itemSelecting = true;
                    Message msg = SearchPrinterScr.this.handler.obtainMessage();
                    msg.what = 4;
                    msg.obj = SearchPrinterScr.this.printers.get(position);
                    SearchPrinterScr.this.handler.sendMessageDelayed(msg, 100L);
                }

            }
        });
        String connectType = WifiDirectPrefs.getConnectInfo(this, "printer");

        // Picks the id or address to mark as selected from printerId and the stored "printer"
        // connection info. The adapter compares this value with each row's id or address.
        String selectedId = WifiDirectPrinterList.chooseAddress(this, this.printerId, connectType);
        this.listAdapter.setSelectedId(selectedId);
        this.deviceListAdapter = new DeviceListCallback(this.printers, this.listAdapter);
        this.searcher = new WifiDirectPrinterList(this, this.printers, this.deviceListAdapter, connectType);
        // Stops the current search, sets searchDone to false so the next FINISH is processed, and
        // starts a new search after 100 ms.
        this.printerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImageUtils.isClickAllowed()) {
                    SearchPrinterScr.this.stopSearch();
                    SearchPrinterScr.this.searchDone = false;
                    SearchPrinterScr.this.setPrinterRowEnabled(false);
                    SearchPrinterScr.this.progressBar.setVisibility(0);
                    TextView txt = (TextView) SearchPrinterScr.this.rootView.findViewById(ResourceIdTable.searchStatusText);
                    txt.setText(SearchPrinterScr.this.getString(StringRes.searching));
                    SearchPrinterScr.this.handler.sendEmptyMessageDelayed(1, 100L);
                }

            }
        });
        TextView cancelBtn = (TextView) this.rootView.findViewById(ResourceIdTable.backButton);
        // The back control may be missing from the layout, so it is wired only when found.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchPrinterScr.this.onBackPressed();
                }
            });
        }

        View manualButton = this.rootView.findViewById(ResourceIdTable.manualButton);
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same view that the guide button of dialog id 1 opens.
                SearchPrinterScr.this.startActivity(IntentFactory.createViewIntent(SearchPrinterScr.this.getApplicationContext()));
            }
        });
    }

    /**
     * Unregisters the callback and unbinds. It can run from message 7, back and onDestroy, so an
     * unbind of a connection that is no longer registered is caught instead of crashing.
     */
    private void releaseService() {
        if (this.service != null) {
            try {
                this.service.unregisterCallback(this.searchCallback);
                this.unbindService(this.serviceConnection);
            } catch (RemoteException e) {
            } catch (IllegalArgumentException e) {
                String msg = e.getLocalizedMessage();
                if (((String) Objects.requireNonNull(msg)).startsWith("Service not registered")) {
                    e.getLocalizedMessage();
                }
            }
        }

    }

    /**
     * Asks the library for firmware info and joins the main and network versions with a dot. For
     * example, "AB12" and "CD34" give "AB12.CD34". A missing network version prints as "null"
     * through String.format. A nonzero result or a missing main version returns "".
     */
    private String readFirmwareVersion() {
        EnumMap enumMap = new EnumMap(EscprLib.PrinterFirmInfo.class);
        int res = this.escprLib.getFirmwareInfo(enumMap);
        if (res == 0) {
            String main = (String) enumMap.get(EscprLib.PrinterFirmInfo.MainVer);
            if (main != null) {
                Object net = enumMap.get(EscprLib.PrinterFirmInfo.NetVer);
                String fwVer = String.format("%s.%s", main, net);
                new StringBuilder().append("fwVer :").append(fwVer);
                return fwVer;
            }
        }

        return "";
    }

    private void dismissNotFoundDialog() {
        // Uses the same tag that showNotFoundDialog uses.
        DialogFragment dialogFragment = (DialogFragment) this.getFragmentManager().findFragmentByTag("printer_not_found_dialog");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }

    }

    /**
     * Resets the count, the list and the searcher before any new results can arrive.
     */
    private void startSearch() {
        synchronized (SearchPrinterScr.getLock()) {
            this.pendingCount = 0;
        }
        this.printers.clear();
        this.searcher.clearPrinterList();
        this.listAdapter.notifyDataSetChanged();
        this.clickEnabled = true;
        this.searchRunning = false;
        // With a Wi-Fi Direct printer already connected, the scan waits 5000 ms. With Wi-Fi on, it
        // starts at once. With Wi-Fi off, the first attempt only asks to enable it and returns
        // without searching, and a later attempt reports -1100.
        if (WifiDirectPrefs.getConnectedPrinter(this) != null) {
            this.handler.sendEmptyMessageDelayed(14, 5000L);
            this.searchRunning = true;
        } else if (WifiDirectPrefs.isWifiEnabled(this)) {
            this.handler.sendEmptyMessage(14);
            this.searchRunning = true;
        } else {
            if(this.wifiEnableTried){
                this.errorCode = -1100;
                this.handler.sendEmptyMessage(5);
                return;
            }

            if(!this.wifiEnableTried) {
                this.wifiEnableTried = true;
                WifiDirectPrefs.requestWifiEnable(this, -1);
                return;
            }
        }

        // Network discovery is started with a null id. Its results come back through
        // notifyJobInfo. A RemoteException posts message 3 with no data, which the handler treats
        // as FINISH. Without a service, the whole method is retried after 100 ms.
        WifiDirectPrefs.setSearchEnabled(this,true);
        if (this.service != null) {
            try {
                synchronized (SearchPrinterScr.configLock) {
                    this.searchDone = false;
                }

                this.service.findPrinter((String) null);
            } catch (RemoteException e) {
                this.handler.sendEmptyMessage(3);
            }
        } else {
            this.handler.sendEmptyMessageDelayed(1, 100L);
        }

    }

    private void stopSearch() {
        // Drops queued search, result and not-found messages. Removing code 3 also discards
        // printers that were found but not yet added.
        this.handler.removeMessages(1);
        this.handler.removeMessages(3);
        this.handler.removeMessages(9);
        this.handler.removeMessages(14);
        this.handler.removeMessages(13);
        this.progressBar.setVisibility(4);
        this.itemSelecting = false;
        this.clickEnabled = true;
        if (this.searchTask != null) {
            this.searchTask.cancel();
            this.searchTask = null;
        }

        this.searchRunning = false;
        // When searchDone is false, it calls getConnectionState on the service and ignores both
        // the result and any RemoteException.
        synchronized (SearchPrinterScr.configLock) {
            if (this.searchDone) {
                return;
            }
        }

        if (this.service != null) {
            try {
                this.service.getConnectionState();
            } catch (RemoteException e) {
            }
        }

    }

    /**
     * Resets the UI first so the screen is usable behind the dialog. With "RE_SEARCH" on and a
     * known SSID while connected, it builds dialog 1 with an SSID-specific message. With the
     * preference on but no SSID, it builds dialog 2 with an OK button only. With the preference
     * off, it builds dialog 1 with the general text. The dialog id decides how onPositiveClick
     * acts.
     */
    private ConfirmDialogFragment createNotFoundDialog() {
        this.dismissNotFoundDialog();
        this.errorDialogShown = false;
        this.listView.setClickable(true);
        this.setPrinterRowEnabled(true);
        this.progressBar.setVisibility(4);
        this.dismissProgressDialog();
        this.clickEnabled = true;
        this.itemSelecting = false;
        this.searchRunning = false;
        ConfirmDialogFragment noPrinterDialog = null;
        if (PreferenceHelper.getBoolean(this.getApplicationContext(), "PrintSetting", "RE_SEARCH")) {
            this.errorCode = -11001;
            String wifiSsid = "";
            wifiSsid = PrinterConnectionUtil.getSsid(this);
            if (PrinterConnectionUtil.isConnected(this) && wifiSsid != null) {
                String wifiSsidMessage = String.format(this.getString(StringRes.notFoundSsid),new Object[]{wifiSsid});
                noPrinterDialog = ConfirmDialogFragment.newInstance(1, wifiSsidMessage + "\n\n" + this.getString(StringRes.notFoundHint), R.string.EPS_PRNERR_COMM2_TITLE, StringRes.btnGuide, StringRes.btnClose);
            } else {
                noPrinterDialog = ConfirmDialogFragment.newInstance(2, this.getString(R.string.EPS_PRNERR_COMM4), R.string.EPS_PRNERR_COMM2_TITLE, StringRes.btnOk, 0);
            }
        } else {
            this.errorCode = -1100;
            noPrinterDialog = ConfirmDialogFragment.newInstance(1, this.getString(R.string.EPS_PRNERR_COMM1) + "\n\n" + this.getString(StringRes.notFoundHint), R.string.EPS_PRNERR_COMM2_TITLE, StringRes.btnGuide, StringRes.btnClose);
        }

        return noPrinterDialog;
    }

    /**
     * Writes the printer fields to the "PrintSetting" preferences. apply() commits in the
     * background, so the method returns before the write reaches storage.
     */
    public void savePrinter(PrinterInfoParcel deviceInfo) {
        SharedPreferences prefs = this.getSharedPreferences("PrintSetting", 0);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("PRINTER_NAME", deviceInfo.getName());
        prefEditor.putString("PRINTER_IP", deviceInfo.getIp());
        prefEditor.putString("PRINTER_ID", deviceInfo.getId());
        prefEditor.putString("PRINTER_SERIAL", deviceInfo.getSerialNo());
        prefEditor.putString("PRINTER_COMMON_DEVICE_NAME", deviceInfo.getCommonDeviceName());
        prefEditor.putString("PRINTER_FIRMWARE", deviceInfo.getFirmware());
        prefEditor.apply();
    }

    /**
     * Keeps the row visible in both states. Only its clickability and the text color change.
     */
    public void setPrinterRowEnabled(boolean enabled) {
        this.printerRow.setVisibility(0);
        if (enabled) {
            this.printerRow.setEnabled(true);
            this.printerRow.setClickable(true);
            TextView textView = (TextView) this.printerRow.findViewById(ResourceIdTable.researchText);
            textView.setTextColor(-16777216);
        } else {
            this.printerRow.setEnabled(false);
            this.printerRow.setClickable(false);
            TextView textView = (TextView) this.printerRow.findViewById(ResourceIdTable.researchText);
            textView.setTextColor(-7829368);
        }

    }

    /**
     * Returns true for every name here. The result becomes the parcel's allowed flag, which
     * message 4 checks.
     */
    protected boolean isPrinterAllowed(String name) {
        return true;
    }

    /**
     * removeDialog(0) can throw when that dialog was never shown, so the exception is swallowed
     * and the other dialogs are still dismissed.
     */
    void dismissDialogs() {
        try {
            this.removeDialog(0);
        } catch (IllegalArgumentException e) {
        }

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        this.dismissNotFoundDialog();
    }

    private void showNotFoundDialog(ConfirmDialogFragment dialog) {
        if (this.resumed) {
            dialog.show(this.getFragmentManager(), "printer_not_found_dialog");
        }

    }

    /**
     * Skipped while a permission activity is open. Otherwise it removes a stale not-found dialog
     * and, unless a scan is running or a printer is chosen, restarts the search after 300 ms.
     */
    private void resumeSearch() {
        if (!this.permissionPending) {
            this.resumed = true;
            this.dismissNotFoundDialog();
            if (!this.searchRunning && !this.printerSelected) {
                this.searchDone = false;
                this.setPrinterRowEnabled(false);
                this.progressBar.setVisibility(0);
                TextView txt = (TextView) this.rootView.findViewById(ResourceIdTable.searchStatusText);
                txt.setText(this.getString(StringRes.searching));
                this.handler.sendEmptyMessageDelayed(1, 300L);
            }

        }
    }

    /**
     * Stops the search and closes dialogs when the screen leaves the foreground, unless the pause
     * was caused by the permission activity.
     */
    private void pauseSearch() {
        if (!this.permissionPending) {
            this.resumed = false;
            this.stopSearch();
            this.dismissDialogs();
        }
    }

    /**
     * Binds the service by action, limited to one package. BIND_AUTO_CREATE starts the service if
     * needed. It is called from onCreate, or from onActivityResult after a permission result when
     * onCreate returned early.
     */
    private void setupActivity() {
        this.context = this;
        if (this.service == null) {
            Intent service1 = new Intent("com.epson.nenga.print.service.launch_epson_service");
            service1.setPackage("com.epson.nenga");
            this.bindService(service1, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }

        this.printers.clear();
        this.printerRow = (LinearLayout) this.rootView.findViewById(ResourceIdTable.researchRow);
        this.printerId = this.getIntent().getStringExtra("PRINTER_ID");
        if (this.printerId == null) {
            this.printerId = "";
        }

        this.setContentView(this.rootView);
        this.initViews();
        this.itemSelecting = false;
    }

    /**
     * Only a dialog that is showing is cancelled and released. A hidden one is kept for reuse.
     */
    public void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }

    }

    public void showProgressDialog() {
        if (this.progressDialog == null) {
            // Uses a translucent theme without a title bar, and the dialog cannot be cancelled.
            this.progressDialog = new SearchPrinterScr.LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }

        this.progressDialog.show();
    }

    @Override
    public void onNegativeClick(int dialogId) {
        this.errorDialogShown = false;
    }

    /**
     * Dialog id 1 opens the guide view. Dialog id 2 only clears the error flag.
     */
    @Override
    public void onPositiveClick(int dialogId) {
        switch (dialogId) {
            case 1:
                this.startActivity(IntentFactory.createViewIntent(this));
                this.errorDialogShown = false;
                break;
            case 2:
                this.errorDialogShown = false;
        }

    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Any returning activity first stops the search, so queued messages from before the launch
        // do not run.
        this.stopSearch();
        switch (request) {
            case 15:
            case 16:
                // On denial, permissionPending is cleared as well, so the search still runs.
                // The asked flag stops onCreate from asking again.
                if (result == -1) {
                    this.permissionPending = false;
                } else {
                    this.permissionPending = false;
                    if (request == 15) {
                        this.locationPermissionAsked = true;
                    }

                    if (request == 16) {
                        this.nearbyPermissionAsked = true;
                    }
                }

                // Completes the setup that onCreate skipped, then starts the search.
                this.setupActivity();
                this.resumeSearch();
                break;
            default:
                this.stopSearch();
        }

        // Result of the Wi-Fi Direct connect started in message 4. The extras use the same names
        // as the bundle keys. A value of -1, the same value message 7 passes to setResult,
        // continues into the connection request. Any other value clears printerSelected so that
        // onResume can search again.
        if (request == 10) {
            if (result == -1) {
                PrinterInfoParcel printer = new PrinterInfoParcel(data.getStringExtra("name"), data.getStringExtra("ip"), data.getStringExtra("id"), data.getStringExtra("serial_no"), data.getStringExtra("common_device_name"), this.isPrinterAllowed(data.getStringExtra("name")));

                String storedssid = WifiDirectPrefs.getStoredSsid(this, MacAddressUtils.parseMacSegment(printer.getId()));
                if (storedssid != null) {
                    WifiDirectPrefs.saveConnectionInfo(this, storedssid, "printer", printer.getName());
                } else {
                    WifiDirectPrefs.clearConnectionInfo(this, "printer");
                }

                this.selectedPrinter = printer;
                this.printerId = printer.getId();
                this.showProgressDialog();
                this.setPrinterRowEnabled(false);
                this.handler.sendEmptyMessageDelayed(6, 300L);
            } else {
                this.printerSelected = false;
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (ImageUtils.isClickAllowed()) {
            // Cancels a pending connection request before the service is released, so message 6
            // cannot call a released service.
            if (this.handler != null) {
                this.handler.removeMessages(6);
            }

            this.stopSearch();
            this.releaseService();
            super.onBackPressed();
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar is looked up before setupActivity because initViews changes its
        // visibility.
        this.rootView = (ViewGroup) this.getLayoutInflater().inflate(ResourceIdTableThree.searchPrinterLayout, (ViewGroup) null);
        this.progressBar = (ProgressBar) this.rootView.findViewById(ResourceIdTable.searchProgress);
        // Before API level 33 it checks location permission, and from level 33 the nearby Wi-Fi
        // devices permission. If a request is launched, the method returns without setup, and
        // onActivityResult finishes the setup.
        if (!WifiNetworkValidator.getInstance(this).isWifiValidated()) {
            // Check location permissions
            if (Build.VERSION.SDK_INT < 33 &&
                    !ActivityRequestLocationPermission.hasRequiredPermissions(this, 16) && !locationPermissionAsked) {
                permissionPending = true;
                ActivityRequestLocationPermission.launchForResult(this, requestLocationPermission);
                return;
            }

            // Check nearby WiFi devices permissions (Android 13+)
            if (Build.VERSION.SDK_INT >= 33 &&
                    !NearbyPermissionManagerActivity.hasNearbyWifiPermission(this) && !nearbyPermissionAsked) {
                permissionPending = true;
                NearbyPermissionManagerActivity.startPermissionRequest(this, NearbyPermissionManagerActivity.PermissionType.NEARBY_WIFI_DEVICES, requestNearbyPermission);
                return;
            }
        }
        setupActivity();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog builder = null;
        switch (id) {
            case 0:
                new StringBuilder().append("curError = ").append(this.errorCode);
                // Any code except -11006 is reduced to -11001 or -1100 according to the
                // "RE_SEARCH" preference.
                if (this.errorCode != -11006) {
                    if (PreferenceHelper.getBoolean(this.getApplicationContext(), "PrintSetting", "RE_SEARCH")) {
                        this.errorCode = -11001;
                    } else {
                        this.errorCode = -1100;
                    }
                }

                // The table returns the message id at index 0 and the title id at index 1. An
                // unknown code falls back to the generic error strings.
                Integer[] errMsgIds = MediaInfo.ErrorTable.getStringId(this.errorCode);
                if (errMsgIds == null) {
                    errMsgIds = new Integer[]{StringRes.errorMessage, StringRes.errorTitle};
                }

                String wifiSsid = "";
                wifiSsid = PrinterConnectionUtil.getSsid(this);
                // For the two not-found codes with Wi-Fi on and a known SSID, the title gets an
                // extra line. For example, SSID "HomeNet" adds "\nSSID: HomeNet".
                if (PrinterConnectionUtil.isWifiEnabled(this) && (this.errorCode == -1100 || this.errorCode == -11001) && wifiSsid != null){
                    wifiSsid = "\nSSID: " + wifiSsid;
                }else{
                    wifiSsid = "";
                }

                TextView titleMessage = new TextView(this);
                String errorMessage = this.getString(errMsgIds[1]) + wifiSsid;
                titleMessage.setText(errorMessage);
                titleMessage.setGravity(17);
                TextView detailedMessage = new TextView(this);
                String detailedErrorMessage = this.getString(errMsgIds[0]);
                detailedMessage.setText(detailedErrorMessage);
                detailedMessage.setGravity(17);
                // For the printer-state error, both texts come from ImageUtils.buildErrorMessages
                // and use a different gravity.
                if (this.errorCode == -11006) {
                    Integer[] stringId = MediaInfo.ErrorTable.getStringId(this.errorCode);
                    String[] errorMessages = ImageUtils.buildErrorMessages(stringId, this.errorCode, this.context);
                    titleMessage = new TextView(this); // Title
                    titleMessage.setText(errorMessages[1]);
                    titleMessage.setGravity(3);

                    detailedMessage = new TextView(this); // Content
                    detailedMessage.setText(errorMessages[0]);
                    detailedMessage.setGravity(3);
                }
                builder = (new AlertDialog.Builder(this)).setIcon(3).setCustomTitle(titleMessage).setCancelable(false).setView(detailedMessage).setNegativeButton(this.getString(StringRes.btnOk), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing dialog 0 makes the next showDialog(0) call onCreateDialog
                        // again, so the new errorCode is used instead of the cached dialog.
                        SearchPrinterScr.this.removeDialog(0);
                        SearchPrinterScr.this.errorDialogShown = false;
                        SearchPrinterScr.this.listView.setClickable(true);
                        SearchPrinterScr.this.setPrinterRowEnabled(true);
                        SearchPrinterScr.this.progressBar.setVisibility(4);
                        SearchPrinterScr.this.dismissProgressDialog();
                        SearchPrinterScr.this.clickEnabled = true;
                        SearchPrinterScr.this.itemSelecting = false;
                    }
                }).create();
            // Case 0 falls through to return the built dialog. Any other id returns null.
            default:
                return builder;
        }
    }

    static boolean isSearching() {
        return com.epson.nenga.print.printsetting.SearchPrinterScr.searching;
    }

    static Object getLock() {
        return com.epson.nenga.print.printsetting.SearchPrinterScr.lock;
    }

    static void setSearching(boolean flg) {
        com.epson.nenga.print.printsetting.SearchPrinterScr.searching = flg;
    }

    @Override
    protected void onDestroy() {
        this.releaseService();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.pauseSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumeSearch();
    }

    /**
     * Reuses a recycled row view when one is given. Address text and the check-mark test both
     * depend on the network mode of the printer's address.
     */
    private class PrinterAdapter extends ArrayAdapter {
        private final LayoutInflater inflater;
        private String selectedId;

        /**
         * Passes 0 as the layout resource because getView inflates its own row layout.
         */
        public PrinterAdapter(Context context, List list) {
            super(context, 0, list);
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        public void setSelectedId(String id) {
            this.selectedId = id;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            if (view == null) {
                v = this.inflater.inflate(ResourceIdTableThree.printerListItem, (ViewGroup) null);
            }

            PrinterInfoParcel printer = (PrinterInfoParcel) this.getItem(position);

            TextView name = (TextView) v.findViewById(ResourceIdTable.printerName);
            TextView info = (TextView) v.findViewById(ResourceIdTable.printerAddress);
            ImageView chk = (ImageView) v.findViewById(ResourceIdTable.selectedMark);

            name.setText(printer.getName());
            String add = printer.getIp();
            if (StringUtils.NetworkMode.NONE.equals(WifiDirectPrefs.getNetworkMode(com.epson.nenga.print.printsetting.SearchPrinterScr.this.context, add))) {
                String nickName = printer.getCommonDeviceName();
                if (nickName != null && !nickName.isEmpty()) {
                    info.setText(nickName + " (" + add + ")");
                } else {
                    info.setText(add);
                }
            } else {
                info.setText(WifiDirectPrefs.getDisplayAddress(com.epson.nenga.print.printsetting.SearchPrinterScr.this.context, add, printer.getId()));
            }

            // The check mark is matched on id in NONE mode and on address otherwise, against the
            // value chosen in initViews.
            if (StringUtils.NetworkMode.NONE.equals(WifiDirectPrefs.getNetworkMode(com.epson.nenga.print.printsetting.SearchPrinterScr.this.context, printer.getIp()))) {
                chk.setVisibility(printer.getId().equals(this.selectedId) ? View.VISIBLE : View.GONE);
            } else {
                chk.setVisibility(printer.getIp().equals(this.selectedId) ? View.VISIBLE : View.GONE);
            }

            return v;
        }
    }

    /**
     * A non-cancelable loading dialog. The back key does not close it, so only
     * dismissProgressDialog or dismissDialogs removes it.
     */
    protected static class LoadingDialog extends Dialog {
        public LoadingDialog(Context context, int res) {
            super(context, res);
            this.setCancelable(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(1);
            this.setContentView(ResourceIdTableThree.loadingDialogLayout);
            TextView message = (TextView) this.findViewById(ResourceIdTable.loadingMessage);
            // Hides the message and button of the shared loading layout, leaving the rest of that
            // layout visible.
            message.setVisibility(8);
            Button button = (Button) this.findViewById(ResourceIdTable.loadingButton);
            button.setVisibility(8);
        }
    }
}
