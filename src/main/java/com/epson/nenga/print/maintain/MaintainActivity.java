/*
 * Shows the chosen printer's status and ink levels, and offers head cleaning, nozzle check, the
 * printer's web page and a supplies shop page. Each time the screen resumes, a probe thread sets
 * up the driver and probes the printer by id. It retries every four seconds until the printer
 * answers or a stop is requested. Success posts message 5, which selects the printer and starts a
 * thread that polls status every four seconds. Worker threads post numbered messages to a Handler
 * owned by the activity, which updates the views. State is shared through the static
 * MaintainPrinter, the statusCodes array and the stopRequested and statusPolling flags that each
 * stop method sets before interrupting and joining its thread.
 */
package com.epson.nenga.print.maintain;

import paths.AppPaths;

import app.dialog.AlertDialogHelper;
import util.PreferenceHelper;
import util.PrinterConnectionUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.glyph.ImageUtils;
import app.res2.ColorRes;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.res2.StringRes;

import com.epson.mobilephone.common.PrintingLib.define.Constants;
import com.epson.mobilephone.common.escpr.MediaInfo;
import com.epson.mobilephone.common.escpr.StringResources;
import com.epson.mobilephone.common.maintain.EPS_INK_INFO;
import com.epson.mobilephone.common.maintain.MaintainPrinter;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;
import com.epson.nenga.print.printsetting.SearchPrinterScr;

import java.util.Locale;

import printer.ui.PrinterInfoParcel;

/**
 * Acts as the click listener for the search, head cleaning, nozzle check, link and buy ink buttons
 * registered in onCreate.
 */
public class MaintainActivity extends Activity implements View.OnClickListener,
        MediaInfo, AppPaths {

    /**
     * Built lazily by showWaitDialog and set back to null by dismissWaitDialog, so each wait
     * starts with a new dialog.
     */
    protected Dialog waitDialog;
    protected TextView printerNameView;
    protected TextView statusTitleView;
    protected TextView statusDetailView;
    protected LinearLayout headCleaningButton;
    protected TextView headCleaningLabel;
    protected LinearLayout nozzleCheckButton;
    protected TextView nozzleCheckLabel;
    protected LinearLayout linkButton;
    protected LinearLayout inkContainer;
    protected LinearLayout buyInkButton;
    protected Display display;
    /**
     * Filled by getPrinterState from the printer info. Index 0 holds the status code and index 1
     * the error code; handleStatus and runMaintenance read both.
     */
    protected int[] statusCodes;
    /**
     * Set by the command thread when it should stop waiting, either because the command was
     * refused or because the status became 4.
     */
    protected boolean commandRunning = false;
    /**
     * Ends the probe retry loop in ProbeTask. stopInitThread, startSearch, onPause and the wait
     * dialog's back key set it; only startInitThread clears it.
     */
    protected boolean stopRequested = false;
    protected boolean searchStarted = false;
    /**
     * Loop condition of the polling thread; stopStatusThread clears it before interrupting so the
     * thread can exit.
     */
    protected boolean statusPolling = true;
    protected boolean printerReady = false;
    protected boolean scannerSelected = false;
    protected boolean paused = false;
    /**
     * Chooses the nozzle check label colour in setButtonsEnabled; true gives the enabled colour.
     * applySelectedPrinter sets it back to true.
     */
    protected Boolean inkLow = true;
    /**
     * Starts at -1 and becomes 0 once a probe succeeds. It also takes the doSetPrinter result.
     * Handler case 11 enables the maintenance buttons only when it is 0.
     */
    protected int printerState = -1;
    /**
     * Holds the activity itself as a Context, assigned in onCreate and used for colour lookups and
     * one dialog builder.
     */
    protected Context noPrinterSelected = null;
    /**
     * Static, so the same printer object outlives activity recreation; onCreate creates it only
     * while it is null.
     */
    public static MaintainPrinter printer;
    protected Thread statusThread;
    protected Thread commandThread;
    /**
     * Message that ProbeTask posts after driver setup; 6 makes the handler show the progress bar.
     */
    protected int initMessage = 6;
    protected Thread initThread;
    protected EPS_INK_INFO inkInfo;
    /**
     * Number of one-second checks waitForPrinter makes, so 10 allows about ten seconds.
     */
    public static int maxWaitSeconds = 10;
    /**
     * Set when the user confirms opening the printer page and cleared in onResume. While set, the
     * link button skips its dialog and onPause does not restore the network.
     */
    protected boolean urlOpened = false;
    /**
     * Created by onCreateDialog(1) and dismissed by BuyInkTask through getProgressDialog.
     */
    private ProgressDialog progressDialog;
    protected boolean searchOnStart = false;
    protected boolean driverInitDone = false;

    /**
     * An empty string means no printer. onBackPressed returns the printer only when name, IP and
     * id are all non-empty.
     */
    protected String printerName = "";
    protected String printerId = "";
    protected String printerIp = "";
    protected String printerModel = "";
    protected String printerSerial = "";
    protected String printerMacAddress = "";

    /**
     * Static accessor that lets BuyInkTask reach the private progress dialog.
     */
    static ProgressDialog getProgressDialog(final MaintainActivity instance) {
        return instance.progressDialog;
    }

    /**
     * Runs every view update posted by the worker threads. Codes: 0 shows the wait dialog, 1 ends
     * a command and dismisses it, 2 and 3 carry status and ink results, 4 stops the command
     * thread, 5 selects the probed printer, 6 shows the progress bar, 7 shows a probe error, 8
     * refreshes the name, 9 resets to the no-printer screen, 10 warns that cleaning is disabled,
     * and 11 sets the maintenance buttons.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    showWaitDialog();
                    break;
                case 1:
                    stopCommandThread();
                    dismissWaitDialog();
                    break;
                case 2:
                    // The key must match the one used by handleStatus's senders; Bundle.getInt
                    // returns 0 when the key is absent, which handleStatus treats as success.
                    final int statusResult = msg.getData().getInt(
                            "GET_STT_RESULT");
                    handleStatus(statusResult);
                    break;
                case 3:
                    final int inkResult = msg.getData().getInt(
                            "GET_INK_RESULT");
                    updateInkLevels(inkResult);
                    break;
                case 4:
                    stopCommandThread();
                    break;
                case 5:
                    applySelectedPrinter();
                    break;
                case 6:
                    showProgress();
                    break;
                case 7:
                    final int error = msg.getData().getInt("PROBE_ERROR");
                    // Passing true lets showError clear the ink bars when the code maps to -1300.
                    showError(error, true);
                    break;
                case 8:
                    printerNameView.setText(printerName);
                    break;
                case 9:
                    resetUi();
                    hideProgressBar();
                    stopInitThread();
                    break;
                case 10:
                    showCleaningDisabled(10);
                    stopCommandThread();
                    break;
                case 11:
                    linkButton.setVisibility(View.VISIBLE);
                    // A printer that is not ready keeps its buttons visible but disabled.
                    if (printerState != 0) {
                        headCleaningButton.setEnabled(Boolean.FALSE);
                        nozzleCheckButton.setEnabled(Boolean.FALSE);
                    } else {
                        // A language value other than 1 hides the cleaning and nozzle check
                        // buttons; value 1 shows them.
                        if (printer.doGetLang() != 1) {
                            headCleaningButton.setVisibility(View.GONE);
                            nozzleCheckButton.setVisibility(View.GONE);
                            linkButton.setVisibility(View.GONE);
                            linkButton.setEnabled(Boolean.FALSE);
                        } else {
                            headCleaningButton.setVisibility(View.VISIBLE);
                            nozzleCheckButton.setVisibility(View.VISIBLE);
                        }
                        // Shown again whatever the language branch chose, so with a language other
                        // than 1 only cleaning and nozzle check stay hidden.
                        linkButton.setVisibility(View.VISIBLE);
                        buyInkButton.setVisibility(View.VISIBLE);
                        buyInkButton.setEnabled(Boolean.TRUE);
                        if (printerState == 0) {
                            headCleaningButton.setEnabled(Boolean.TRUE);
                            nozzleCheckButton.setEnabled(Boolean.TRUE);
                            linkButton.setEnabled(Boolean.TRUE);
                            // The enabled link colour and the new badge set here are undone by
                            // onCreate and resetUi.
                            final TextView linkLabel = (TextView) (findViewById(ResourceIdTable.maintain_link_label));
                            linkLabel.setTextColor(ContextCompat.getColor(
                                    noPrinterSelected, ColorRes.text_enabled));
                            final ImageView link_new = (ImageView) findViewById(ResourceIdTable.link_new);
                            link_new.setVisibility(View.VISIBLE);
                        } else {
                            headCleaningButton.setEnabled(Boolean.FALSE);
                            nozzleCheckButton.setEnabled(Boolean.FALSE);
                            linkButton.setEnabled(Boolean.FALSE);
                            buyInkButton
                            .setVisibility(android.view.View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clamps remain to 1..100 and scales maxWidth linearly, never returning less than 1 pixel.
     * Example: remain 45 and maxWidth 400 give 4.0 × 45 = 180; remain 0 counts as 1 and gives 4;
     * remain 150 counts as 100 and gives 400; maxWidth 50 with remain 1 gives 0.5, truncated to 0
     * and raised to 1.
     */
    private static int calcBarWidth(int remain, final float maxWidth) {
        int result;

        if (remain <= 0) {
            remain = 1;
        } else if (remain > 100) {
            remain = 100;
        }

        result = (int) ((maxWidth / 100) * remain);
        if (result <= 0) {
            result = 1;
        }

        return result;
    }

    /**
     * Asks WifiDirectPrefs to restore the network for uid. If that succeeds, it checks
     * PrinterConnectionUtil once per second for up to maxWaitSeconds. It returns true on the first
     * connected check, and false when restoring fails, time runs out or the sleep is interrupted.
     */
    public static boolean waitForPrinter(final Context context, final String uid) {
        boolean status = false;
        final boolean wifiConnected = WifiDirectPrefs.restoreNetwork(context,
                "printer", uid);
        if (wifiConnected) {
            try {
                for (int i = 0; i < maxWaitSeconds; i++) {
                    if (PrinterConnectionUtil.isConnected(context)) {
                        status = true;
                        break;
                    } else {
                        Thread.sleep(1000);
                    }
                }
            } catch (final InterruptedException e) {
                status = false;
            }
        }
        return status;
    }

    /**
     * Adds the platform SDK level to a fixed prefix; for example SDK 30 gives "ARDAPI_1.0.30".
     */
    private String getApiVersion() {
        return "ARDAPI_1.0."
                + Build.VERSION.SDK_INT;
    }

    /**
     * Reads LANG from the PrintSetting preferences, defaulting to 1. Values 2 to 6 give
     * "BUYLPSUPPLY" and every other value keeps "buyink".
     */
    private String getBuyInkType() {
        final SharedPreferences settings = getSharedPreferences("PrintSetting",
                Activity.MODE_PRIVATE);
        int selectedLang;
        String buyInkType;
        selectedLang = settings.getInt("LANG", 1);
        buyInkType = "buyink";
        switch (selectedLang) {
            case 2:
            case 3:
            case 4:
                buyInkType = "BUYLPSUPPLY";
                break;
            case 5:
                buyInkType = "BUYLPSUPPLY";
                break;
            case 6:
                buyInkType = "BUYLPSUPPLY";
                break;
            default:
        }
        return buyInkType;
    }

    /**
     * Starts from the stored PRINTER_NAME, using "InkjetCommon" when it is missing or equals the
     * IDS_NONE string. Spaces become underscores, and the first word is dropped when it equals the
     * IDS_EPS string. For "W X Y", with W equal to IDS_EPS, the result is "X_Y". A name without an
     * underscore makes substring(0, -1) throw, and the name is kept unchanged.
     */
    private String getPrinterNameForUrl() {
        final SharedPreferences settings = getSharedPreferences("PrintSetting",
                Activity.MODE_PRIVATE);
        String printerName = settings.getString("PRINTER_NAME",
                "InkjetCommon");

        final String sharedName = getString(StringRes.IDS_NONE);
        if (printerName.equals(sharedName)) {
            printerName = "InkjetCommon";
        }

        printerName = printerName.replace(" ", "_");

        try {
            final int space = printerName.indexOf("_");
            final String epsStr = printerName.substring(0, space);
            final String IDS_EPS = getString(StringRes.IDS_EPS);
            if (epsStr.equals(IDS_EPS)) {
                printerName = printerName.substring(printerName.indexOf("_") + 1);
            }
        } catch (final StringIndexOutOfBoundsException e) {
        }
        return printerName;
    }

    /**
     * Ignored when the click debounce refuses it. With a complete printer, the activity finishes
     * with RESULT_OK (-1) and returns the printer as "myprinter"; otherwise the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (!ImageUtils.isClickAllowed()) {
            return;
        }
        if (!printerName.equals("") && !printerIp.equals("") && !printerId.equals("")) {
            final Intent intent = new Intent();
            intent.putExtra("myprinter", new PrinterInfoParcel(printerName, printerIp,
                    printerId, printerModel, printerSerial, printerMacAddress, false));
            setResult(-1, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every click passes the ImageUtils debounce first. Cleaning and nozzle check run only after
     * the user confirms in a dialog.
     */
    public void onClick(final View view) {
        if (!ImageUtils.isClickAllowed()) {
            return;
        }

        if (view.getId() == ResourceIdTable.button_search_printer) {
            // Blocks a second search screen until onActivityResult or onResume clears the flag.
            if (busyFlag)
                return;
            busyFlag = true;
            startSearch();
        } else if (view.getId() == ResourceIdTable.maintain_head_cleaning_button) {
            new AlertDialog.Builder(MaintainActivity.this)
                    .setMessage(StringResources.string.Head_Cleaning_Message)
                    .setCancelable(false)
                    .setPositiveButton(StringRes.confirm_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    // Head cleaning passes code 2 to runMaintenance; nozzle check
                                    // passes 3.
                                    final int code = 2;
                                    runMaintenance(code);
                                }
                            })
                    .setNegativeButton(StringRes.confirm_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                }
                            }).show();
        } else if (view.getId() == ResourceIdTable.maintain_nozzle_check_button) {
            new AlertDialog.Builder(MaintainActivity.this)
                    .setMessage(StringResources.string.Nozzle_Check_Message)
                    .setCancelable(false)
                    .setPositiveButton(StringRes.confirm_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    final int code = 3;
                                    runMaintenance(code);
                                }
                            })
                    .setNegativeButton(StringRes.confirm_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                }
                            }).show();
        } else if (view.getId() == ResourceIdTable.maintain_link_button) {
            // When WifiDirectPrefs reports Wi-Fi Direct active and no page has been opened since
            // resume, the user confirms first. Confirming sets urlOpened, so onPause leaves the
            // network as it is.
            if ((WifiDirectPrefs.isWifiDirectActive(MaintainActivity.this))
                    && (!urlOpened)) {
                new AlertDialog.Builder(noPrinterSelected).setCancelable(false)
                        .setMessage(StringRes.message_open_printer_page)
                        .setPositiveButton(StringRes.IDS_OK,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        urlOpened = true;
                                        // The IP is read from the printer just before the URL is
                                        // built, so the page uses the printer's current address.
                                        printerIp = printer.doGetIp();
                                        final Uri uri = Uri
                                                .parse("http://"
                                                        + printerIp + "/");
                                        final Intent intent = new Intent(
                                                Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }).create().show();
            } else {
                printerIp = printer.doGetIp();
                final Uri uri = Uri.parse("http://" + printerIp + "/");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } else if (view.getId() == ResourceIdTable.maintain_BuyInk_button) {
            // A new task on every click, because an AsyncTask instance can execute only once.
            final BuyInkTask buyInkTask = new BuyInkTask();
            buyInkTask.execute();
        }
    }

    /**
     * Shows dialog 1 on the UI thread, waits for the printer network and opens the shop page in
     * the background, then dismisses the dialog.
     */
    class BuyInkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showDialog(1);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return openBuyInkPage(params);
        }

        protected Void openBuyInkPage(final Void... params) {
            // The page opens whatever this wait returns, after at most maxWaitSeconds.
            waitForPrinterConnection();
            // Passing "buyink" makes buildShopUrl put getBuyInkType's value in CTC.
            final Uri uri = Uri.parse(buildShopUrl("buyink"));
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            dismissProgress(result);
        }

        /**
         * Dismisses the ProgressDialog that onCreateDialog(1) created for showDialog(1).
         */
        protected void dismissProgress(final Void result) {
            super.onPostExecute(result);
            getProgressDialog(MaintainActivity.this).dismiss();
        }
    }

    /**
     * Non-cancellable full-screen dialog that inflates the given layout. Its back key tears down
     * the worker threads like onPause and reports probe error -1100.
     */
    protected class CancelableDialog extends Dialog {

        protected int layoutId;

        public CancelableDialog(final Context context, final int theme,
                                final int layoutId) {
            super(context, theme);
            this.layoutId = layoutId;
            setCancelable(false);
        }

        @Override
        public void onBackPressed() {
            // Same stop sequence as onPause except for the network restore. The -1100 posted below
            // is turned into -1300 by showError, which also clears the ink bars.
            paused = true;
            stopRequested = true;
            hideProgressBar();
            printer.doCancelFindPrinter();
            stopInitThread();
            stopCommandThread();
            stopStatusThread();
            final Message msg = new Message();
            msg.what = 7;
            final Bundle bundle = new Bundle();
            bundle.putInt("PROBE_ERROR", -1100);
            msg.setData(bundle);
            handler.sendMessage(msg);
            super.onBackPressed();
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            final LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(layoutId, null);
            // Only the progress_dialog layout gets its cancel button wired to close the dialog and
            // stop the command thread.
            if (layoutId == ResourceIdTableThree.progress_dialog) {
                final Button cancelButton = (Button) view.findViewById(ResourceIdTable.cancel_dialogmoji);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        cancel();
                        stopCommandThread();
                    }
                });
            }
            setContentView(view);
        }
    }

    /**
     * Stops status polling and sets stopRequested so a running probe loop ends. It then opens
     * SearchPrinterScr with the current id under request code 1, which onActivityResult checks.
     */
    private void startSearch() {
        searchStarted = true;
        stopRequested = true;
        stopStatusThread();
        final Intent intent = new Intent(this, SearchPrinterScr.class);
        final Bundle bundle = new Bundle();
        bundle.putString("PRINTER_ID", printerId);
        intent.putExtras(bundle);
        intent.putExtra("StartActivityFrom", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds the shop redirect query from the locale language and country, the link type (replaced
     * by getBuyInkType for "buyink"), the printer name from getPrinterNameForUrl, the OS code,
     * getApiVersion and the device model with spaces replaced by underscores.
     */
    public String buildShopUrl(final String linkType) {
        final StringBuilder url = new StringBuilder();
        url.append("http://go.vendor.example/redirect.aspx?");
        url.append("LG2=").append(Locale.getDefault().getLanguage());
        url.append("&CN2=").append(Locale.getDefault().getCountry());
        url.append("&CTC=");
        if (linkType.equals("buyink")) {
            url.append(getBuyInkType());
        } else {
            url.append(linkType);
        }

        final String prnModel = getPrinterNameForUrl();
        final String OSC = "ARD";
        final String OSV = getApiVersion();
        final String os_version = Build.MODEL.replace(" ", "_");
        url.append("&PRN=").append(prnModel);
        url.append("&OSC=").append(OSC);
        url.append("&OSV=").append(OSV);
        url.append("&OATR=").append(os_version);

        return url.toString();
    }

    /**
     * Clears busyFlag for any result. Only request 1 with RESULT_OK (-1) and a parcel replaces the
     * printer fields and sets RE_SEARCH; the onResume that follows then probes the new printer id.
     */
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        busyFlag = false;
        if ((requestCode == 1) && (resultCode == -1)) {
            final PrinterInfoParcel p = data.getExtras().getParcelable("myprinter");
            if (p != null) {
                printerName = p.getName();
                printerId = p.getId();
                printerIp = p.getIp();
                printerModel = p.getModel();
                printerSerial = p.getSerialNo();
                printerMacAddress = p.getMacAddress();
                PreferenceHelper.putBoolean(getApplicationContext(),
                        "PrintSetting", "RE_SEARCH", true);
            }
        }
    }

    /**
     * With a named printer, reads status at once and posts message 2 so the status text is rebuilt
     * after the configuration change.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ((printerName != null) && (!printerName.equals(""))) {
            final int result = printer.doGetStatus();
            final Message msg = new Message();
            msg.what = 2;
            final Bundle bundle = new Bundle();
            bundle.putInt("GET_STT_RESULT", result);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Takes the printer from the "myprinter" extra, finds and wires the views, and starts with the
     * maintenance and link buttons disabled. It creates the shared printer on first use and opens
     * the search screen at once when no printer was supplied.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdTableThree.maintain);

        noPrinterSelected = this;
        searchOnStart = false;

        final Intent intent = getIntent();
        if (intent != null) {
            final PrinterInfoParcel result = intent.getExtras().getParcelable(
                    "myprinter");
            if (result != null) {
                printerName = result.getName();
                printerId = result.getId();
                printerIp = result.getIp();
                printerModel = result.getModel();
                printerSerial = result.getSerialNo();
                printerMacAddress = result.getMacAddress();
            }

            // The fields start as empty strings, so they are null only if the parcel supplied null
            // values; then all are cleared and a search runs at startup.
            if ((printerName == null) || (printerId == null) || (printerIp == null)) {
                printerName = "";
                printerId = "";
                printerIp = "";
                printerModel = "";
                searchOnStart = true;
            }
        }

        // 画面サイズ等取得
        final WindowManager windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();

        findViewById(ResourceIdTable.button_search_printer).setOnClickListener(this);
        printerNameView = (TextView) findViewById(ResourceIdTable.text_printer_name);
        statusTitleView = (TextView) findViewById(ResourceIdTable.text_status_title);
        statusDetailView = (TextView) findViewById(ResourceIdTable.text_status_detail);
        inkContainer = (LinearLayout) findViewById(ResourceIdTable.ink_bars);
        headCleaningButton = (LinearLayout) findViewById(ResourceIdTable.maintain_head_cleaning_button);
        headCleaningButton.setOnClickListener(this);
        headCleaningLabel = (TextView) findViewById(ResourceIdTable.maintain_head_cleaning_label);
        nozzleCheckButton = (LinearLayout) findViewById(ResourceIdTable.maintain_nozzle_check_button);
        nozzleCheckButton.setOnClickListener(this);
        nozzleCheckLabel = (TextView) findViewById(ResourceIdTable.maintain_nozzle_check_label);
        linkButton = (LinearLayout) findViewById(ResourceIdTable.maintain_link_button);
        linkButton.setOnClickListener(this);
        buyInkButton = (LinearLayout) findViewById(ResourceIdTable.maintain_BuyInk_button);
        buyInkButton.setOnClickListener(this);

        final TextView backButton = (TextView) findViewById(ResourceIdTable.text_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    onBackPressed();
                }
            });
        }

        // Kept disabled until handler case 11 sees a printerState of 0.
        headCleaningButton.setEnabled(Boolean.FALSE);
        nozzleCheckButton.setEnabled(Boolean.FALSE);
        linkButton.setEnabled(Boolean.FALSE);
        final TextView linkButtonLabel = (TextView) findViewById(ResourceIdTable.maintain_link_label);
        linkButtonLabel.setTextColor(ContextCompat.getColor(
                noPrinterSelected, ColorRes.text_disabled));
        final ImageView link_new = (ImageView) findViewById(ResourceIdTable.link_new);
        link_new.setVisibility(View.GONE);
        // The static printer is kept across recreations and created only the first time.
        if (printer == null) {
            printer = new MaintainPrinter();
        }
        scannerSelected = PreferenceHelper.getBoolean(
                getApplicationContext(), "epson.scanner.SelectedScanner",
                "SCAN_REFS_SETTINGS_RESEACH");
        if (searchOnStart) {
            ImageUtils.isClickAllowed();
            startSearch();
        }
    }

    /**
     * Id 1 builds the ProgressDialog used by BuyInkTask, with the text at index 1 of StatusTable
     * entry 1; any other id returns null.
     */
    protected Dialog onCreateDialog(final int id) {

        switch (id) {
            case 1:
                final Integer[] buyink_array = StatusTable.getStringId(1);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(buyink_array[1]));
                return progressDialog;
            default:
                return null;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the screen paused and stops the probe, command and status threads, cancelling any
     * printer search. It then restores the network for printerIp, unless the printer page was
     * opened since resume.
     */
    protected void onPause() {
        paused = true;
        stopRequested = true;
        hideProgressBar();
        printer.doCancelFindPrinter();
        stopInitThread();
        stopCommandThread();
        stopStatusThread();
        if (!urlOpened) {
            WifiDirectPrefs.restoreNetwork(MaintainActivity.this,
                    "printer", printerIp);
        }

        super.onPause();
    }

    /**
     * Clears busyFlag and urlOpened and starts a new probe on every resume, so returning from the
     * search screen probes the newly chosen printer.
     */
    protected void onResume() {
        super.onResume();
        busyFlag = false;
        urlOpened = false;
        startInitThread();
        paused = false;
    }

    /**
     * Refreshes statusCodes from the printer info and maps statusCodes[0]: 1, 2 or 3 give 0, 4
     * gives -1, and any other value gives 1. For example, status 0 gives 1, the only value
     * runMaintenance accepts.
     */
    public int getPrinterState() {
        statusCodes = printer.getMPrinterInfor().getMStatus();
        final int printerStatus = statusCodes[0];
        switch (printerStatus) {
            case 1:
            case 2:
            case 3:
                return 0;
            case 4:
                return -1;
            default:
                return 1;
        }
    }

    /**
     * Runs only when getPrinterState returns 1. It shows the wait dialog and sends the command on
     * a new thread. A result of 108 shows the cleaning-disabled alert and skips the loop, because
     * count starts at 11. Otherwise the loop re-reads status once per second for at least 11
     * passes, and longer while status is not 0 or 4. Status 4 stops it early. Interruption also
     * ends the loop.
     */
    public void runMaintenance(final int command) {
        if (getPrinterState() != 1) {
            return;
        }
        handler.sendEmptyMessage(0);
        commandThread = new Thread(new Runnable() {
            public void run() {
                boolean statusRet = false;
                int count = 0;
                final int CLEANING_TIMEOUT = 10;
                final int result = printer.doDoMainteCmd(command);
                if (result == 108) {
                    commandRunning = true;
                    handler.sendEmptyMessage(10);
                    count = CLEANING_TIMEOUT + 1;
                    statusRet = false;
                } else {
                    statusRet = true;
                }
                while (statusRet
                        || (count <= CLEANING_TIMEOUT)) {
                    try {
                        Thread.sleep(1000);
                        count++;
                        if (result == 108) {
                            // Check for commands that don't work
                            statusRet = false;
                            commandRunning = true;
                            // display alert
                            handler.sendEmptyMessage(10);
                            break;
                        } else {
                            printer.doGetStatus();
                            // Reads the statusCodes array last filled by getPrinterState, after
                            // asking the printer for fresh status.
                            if (statusCodes[0] == 4) {
                                commandRunning = true;
                                handler.sendEmptyMessage(4);
                            } else {
                                commandRunning = false;
                            }
                            // Any status other than 0 or 4 keeps statusRet true, so the loop can
                            // outlast the 11-pass minimum.
                            statusRet = ((statusCodes[0] == 0) || (statusCodes[0] == 4)) ? false
                                    : true;
                            if (commandRunning)
                                break;
                        }
                    } catch (final InterruptedException e) {
                        break;
                    }
                }

                // Posted on every exit path; the handler stops this thread reference and dismisses
                // the wait dialog.
                handler.sendEmptyMessage(1);
            }
        });
        commandThread.start();
    }

    /**
     * Interrupts the command thread and waits up to 500 ms, then drops the reference whether or
     * not the thread has ended.
     */
    public void stopCommandThread() {
        if ((commandThread != null) && (commandThread.isAlive())) {
            commandThread.interrupt();
            try {
                commandThread.join(500);
            } catch (final InterruptedException e) {
            }
            commandThread = null;
        }
    }

    /**
     * Changes clickability and label colours, not the enabled state that handler case 11 controls.
     * When enabled, the nozzle check label uses the enabled colour only while inkLow is true.
     */
    public void setButtonsEnabled(final boolean enabled) {
        headCleaningButton.setClickable(enabled);
        nozzleCheckButton.setClickable(enabled);

        if (enabled) {
            if (!inkLow) {
                nozzleCheckLabel.setTextColor(ContextCompat.getColor(
                        noPrinterSelected, ColorRes.text_disabled));
            } else {
                nozzleCheckLabel.setTextColor(ContextCompat.getColor(
                        noPrinterSelected, ColorRes.text_enabled));
            }
            headCleaningLabel.setTextColor(ContextCompat.getColor(
                    noPrinterSelected, ColorRes.text_enabled));

        } else {
            nozzleCheckLabel.setTextColor(ContextCompat.getColor(
                    noPrinterSelected, ColorRes.text_disabled));
            headCleaningLabel.setTextColor(ContextCompat.getColor(
                    noPrinterSelected, ColorRes.text_disabled));
        }
    }

    /**
     * Runs on the UI thread through message 2 and posts message 11 first. On result 0 it refreshes
     * statusCodes. State 1 enables the buttons and fetches ink at once. Status 4 shows error text
     * from ErrorTable, or the raw codes when there is no entry; other statuses show StatusTable
     * text. A non-zero result goes to showError without clearing the ink bars.
     */
    public synchronized void handleStatus(final int result) {
        handler.sendEmptyMessage(11);
        if (result == 0) {
            if (getPrinterState() != 1) {
                setButtonsEnabled(false);
            } else {
                setButtonsEnabled(true);
                final int ret = printer.doGetSupplyInfo();
                final Message msg = new Message();
                msg.what = 3;
                final Bundle bundle = new Bundle();
                bundle.putInt("GET_INK_RESULT", ret);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
            if (statusCodes[0] == 4) {
                // Error 102 marks the printer not ready (-1) and also clears the ink bars below;
                // any other error keeps state 0.
                if (statusCodes[1] == 102) {
                    printerState = -1;
                } else {
                    printerState = 0;
                }
                final Integer[] statusStt = ErrorTable.getStringId(statusCodes[1]);
                if (statusStt != null) {
                    final String[] statusBuffer = ImageUtils.buildErrorMessages(statusStt, statusCodes[1], getApplicationContext());
                    statusTitleView.setText(statusBuffer[1]);

                    statusDetailView.setText(statusBuffer[0]);
                    if (statusCodes[1] == 102) {
                        inkContainer.removeAllViews();
                    }
                } else {
                    statusTitleView.setText("Stt Code: "
                            + statusCodes[0]);
                    statusDetailView.setText("Err Code: "
                            + statusCodes[1]);
                }

                // Errors 6, 103 and 104 fetch the supply info again so the ink bars match the
                // error shown.
                if ((statusCodes[1] == 6)
                        || (statusCodes[1] == 103)
                        || (statusCodes[1] == 104)) {
                    final int result2 = printer.doGetSupplyInfo();
                    final Message msg = new Message();
                    msg.what = 3;
                    final Bundle bundle = new Bundle();
                    bundle.putInt("GET_INK_RESULT", result2);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            } else {
                printerState = 0;
                final Integer[] statusStt = StatusTable.getStringId(statusCodes[0]);
                if (statusStt != null) {
                    statusTitleView.setText(statusStt[0]);
                    statusDetailView.setText(statusStt[1]);

                }
            }
        } else {
            showError(result, false);
        }
    }

    /**
     * Posts one status and one ink result at once, then posts status every four seconds while
     * statusPolling is true. An interrupt during the sleep is swallowed, so the loop ends only
     * through the flag.
     */
    public void startStatusPolling() {
        statusPolling = true;
        statusThread = new Thread(new Runnable() {
            public void run() {
                final int result = printer.doGetStatus();
                Message msg = new Message();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("GET_STT_RESULT", result);
                msg.setData(bundle);
                handler.sendMessage(msg);
                final int inkResult = printer.doGetSupplyInfo();
                msg = new Message();
                msg.what = 3;
                bundle = new Bundle();
                bundle.putInt("GET_INK_RESULT", inkResult);
                msg.setData(bundle);
                handler.sendMessage(msg);
                while (statusPolling) {
                    try {
                        final int sttResult = printer.doGetStatus();
                        msg = new Message();
                        msg.what = 2;
                        bundle = new Bundle();
                        bundle.putInt("GET_STT_RESULT", sttResult);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        Thread.sleep(4000);
                    } catch (final InterruptedException e) {
                    }

                }
            }
        });
        statusThread.setPriority(Thread.NORM_PRIORITY);
        statusThread.start();
    }

    /**
     * Clears the flag before interrupting; otherwise the swallowed interrupt would leave the
     * polling loop running. It waits up to 500 ms and then drops the reference.
     */
    public void stopStatusThread() {
        statusPolling = false;
        if ((statusThread != null) && (statusThread.isAlive())) {
            statusThread.interrupt();
            try {
                statusThread.join(500);
            } catch (final InterruptedException e) {
            }
            statusThread = null;
        }
    }

    /**
     * True from a search click until onActivityResult or onResume clears it.
     */
    protected boolean busyFlag = false;

    /**
     * Sets up the driver, shows progress and the printer name, and stops with message 9 when there
     * is no id or name. If a reconnect is needed it is started once per need, and a true result
     * ends the task without probing. A probe result of -1051 sets up the driver again and retries
     * once. After that it retries every four seconds, posting each error, until success or
     * stopRequested. Success posts message 5.
     */
    private class ProbeTask implements Runnable {
        public ProbeTask() {
        }

        public synchronized void run() {
            printer.doInitDriver(getApplicationContext(), 2);
            handler.sendEmptyMessage(initMessage);
            try {
                Thread.sleep(500);
            } catch (final InterruptedException e) {
            }

            handler.sendEmptyMessage(8);

            if ((printerId.equals("")) || (printerName.equals(""))) {

                printerReady = false;
                handler.sendEmptyMessage(9);
                return;
            }

            // driverInitDone is reset when no reconnect is needed, so the next time a reconnect is
            // needed startReconnect runs once more.
            if (!WifiDirectPrefs.isReconnectNeeded(MaintainActivity.this,
                    "printer")) {
                driverInitDone = false;
            } else if (!driverInitDone) {
                driverInitDone = true;

                final boolean prnReady = WifiDirectPrefs
                        .startReconnect(MaintainActivity.this, "printer", -1);
                if (prnReady) {
                    return;
                }
            }

            handler.sendEmptyMessage(8);

            int probeResult = printer.doProbePrinter(15, 1, printerId);

            if (probeResult == -1051) {
                printer.doInitDriver(getApplicationContext(), 2);
                try {
                    Thread.sleep(500);
                } catch (final InterruptedException e1) {
                }

                probeResult = printer.doProbePrinter(15, 1, printerId);
            }
            printerState = -1;
            // stopInitThread's interrupt lands in the sleep and is swallowed; the loop ends
            // through the stopRequested check after it.
            while ((!stopRequested) && (probeResult != 0)) {
                try {
                    final Message movemsg = new Message();
                    movemsg.what = 7;
                    final Bundle bundle = new Bundle();
                    bundle.putInt("PROBE_ERROR", probeResult);
                    movemsg.setData(bundle);
                    handler.sendMessage(movemsg);
                    Thread.sleep(4000);
                    if (stopRequested) {
                        break;
                    }
                    probeResult = printer
                            .doProbePrinter(15, 1, printerId);

                } catch (final InterruptedException e) {
                }
            }

            if (probeResult == 0) {
                printer.setMSearchPos(0);
                printerState = 0;
                printerReady = true;
                handler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Clears stopRequested before the new thread starts, or the retry loop would end at once;
     * onResume calls this after onPause has stopped the previous probe.
     */
    public void startInitThread() {
        stopRequested = false;
        initThread = new Thread(new ProbeTask());
        initThread.start();
    }

    /**
     * Sets stopRequested, interrupts the thread, waits up to 500 ms and drops the reference.
     */
    public void stopInitThread() {
        stopRequested = true;
        if ((initThread != null) && (initThread.isAlive())) {
            initThread.interrupt();
            try {
                initThread.join(500);
            } catch (final InterruptedException e) {
            }
            initThread = null;
        }
    }

    /**
     * Takes the ink info from the printer's latest supply data and draws it; null ink info leaves
     * the bars as they are.
     */
    public void updateInkLevels(final int result) {
        final EPS_INK_INFO inkInfo = printer.getMPrinterInfor()
                .getMSupplyInfo().ink;
        this.inkInfo = inkInfo;
        if (inkInfo != null) {
            showInkLevels(inkInfo, result);
        }
    }

    /**
     * Runs on message 5 after a successful probe. It stops the probe thread and resets inkLow. If
     * doSetPrinter returns 0 it starts polling; any other result turns polling off and shows that
     * result as an error. It then sets maintenance button visibility by language and refreshes the
     * IP.
     */
    public void applySelectedPrinter() {
        hideProgressBar();

        stopInitThread();
        inkLow = true;

        printerState = printer.doSetPrinter();

        if (printerState == 0) {
            startStatusPolling();
            statusPolling = true;
            setButtonsEnabled(true);
        } else {
            statusPolling = false;
            showError(printerState, false);
        }
        if (printer.doGetLang() != 1) {
            headCleaningButton.setVisibility(View.GONE);
            nozzleCheckButton.setVisibility(View.GONE);
        } else {
            headCleaningButton.setVisibility(View.VISIBLE);
            nozzleCheckButton.setVisibility(View.VISIBLE);
        }
        printerIp = printer.doGetIp();
    }

    /**
     * 4 is View.INVISIBLE, so the bar keeps its space in the layout.
     */
    public void hideProgressBar() {
        ((ProgressBar) findViewById(ResourceIdTable.progress_dialog)).setVisibility(4);
    }

    /**
     * 0 is View.VISIBLE.
     */
    public void showProgress() {
        ((ProgressBar) findViewById(ResourceIdTable.progress_dialog)).setVisibility(0);
    }

    /**
     * Alert with the disabled-cleaning title, message and an OK button, used when the cleaning
     * command returns 108.
     */
    protected void showCleaningDisabled(final int result) {
        AlertDialogHelper.createAlert(
                MaintainActivity.this,
                getString(StringResources.string.EPS_PRNERR_DISABEL_CLEANING_TITLE),
                getString(StringResources.string.EPS_PRNERR_DISABEL_CLEANING_MSG),
                getString(StringRes.IDS_OK)).show();
    }

    /**
     * Reuses the existing dialog if there is one, otherwise builds a translucent CancelableDialog
     * on the progress layout.
     */
    public void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new CancelableDialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar,
                    ResourceIdTableThree.progress_dialog);
        }
        waitDialog.show();
    }

    /**
     * Cancels only a showing dialog and forgets it, so the next showWaitDialog builds a new one.
     */
    public void dismissWaitDialog() {
        if ((waitDialog != null) && (waitDialog.isShowing())) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }

    /**
     * Maps -1351 and -1100 to -1300 before the ErrorTable lookup; for example, the -1100 from the
     * wait dialog's back key shows the -1300 text. Codes without an entry leave the text
     * unchanged. It always disables the buttons and posts message 11. When stopProgress is true
     * and the code is -1300, the ink bars are cleared too.
     */
    public void showError(final int errorCode, final boolean stopProgress) {
        hideProgressBar();
        int result = errorCode;
        if ((result == -1351) || (result == -1100)) {
            result = -1300;
        }
        final Integer[] statusStt = ErrorTable.getStringId(result);
        if (statusStt != null) {
            statusTitleView.setText(getString(statusStt[1]));
            statusDetailView.setText(getString(statusStt[0]));

        }

        setButtonsEnabled(false);

        handler.sendEmptyMessage(11);

        if ((stopProgress) && (result == -1300)) {
            inkContainer.removeAllViews();
        }
    }

    /**
     * Rebuilds the ink bars from scratch, one per ink. Each bar is half the screen width minus 15
     * pixels; for example, width 1080 gives (1080 - 30) / 2 = 525, and the level can fill up to
     * 521. The arrays hold 20 entries, so ink.number must not exceed 20.
     */
    public void showInkLevels(final EPS_INK_INFO ink, final int result) {
        final LayoutInflater inflater = LayoutInflater.from(this);

        final int maxInkBarWidth = (display.getWidth() - 30) / 2;
        final int MONO_INKS = 20;
        final int[] colorId = new int[MONO_INKS];
        final int[] remaining = new int[MONO_INKS];

        if (inkContainer != null) {
            inkContainer.removeAllViews();
        }

        int nbColors = ink.number;

        for (int i = 0; i < nbColors; ++i) {
            colorId[i] = ink.names[i];
            remaining[i] = ink.remaining[i];
            Integer[] id = ColorTable.getColorName(colorId[i]);

            // Unknown colour ids use the composite entry, cloned so the shared table stays
            // unchanged, with label id 0 so no text is shown. If even that entry is missing,
            // drawing stops with the bars added so far.
            if (null == id) {
                // unknown colors are shown as composite without a label
                id = ColorTable
                        .getColorName(Constants.ColorName.EPS_COLOR_COMPOSITE.ordinal());
                if (id == null) {
                    return;
                }
                id = id.clone();
                id[1] = 0;
            }

            final View inkBar = inflater.inflate(
                    ResourceIdTableThree.printsetting_ink_bar, null);

            final TextView inkLabel = (TextView) inkBar.findViewById(ResourceIdTable.InkLabel);
            inkLabel.setText(id[1] != 0 ? getString(id[1]) : "");
            final RelativeLayout inkImgContainer = (RelativeLayout) inkBar
                    .findViewById(ResourceIdTable.ink_level_img_container);
            final ViewGroup.LayoutParams olp1 = inkImgContainer
                    .getLayoutParams();
            olp1.width = maxInkBarWidth;

            final LinearLayout level = (LinearLayout) inkBar
                    .findViewById(ResourceIdTable.ink_level);
            level.setBackgroundResource(id[0]);
            final ViewGroup.LayoutParams olp = level.getLayoutParams();
            olp.width = calcBarWidth(remaining[i], maxInkBarWidth - 4);
            final int iStatus = ink.status[i];
            // Status -4 hides the level. Zero remaining with result 0 shows the icon and keeps the
            // 1-pixel level. Below zero, or any negative result, shows the icon and hides the
            // level. For example, remaining 30 with result -1 still hides the level.
            if (iStatus == -4) {
                level.setVisibility(View.INVISIBLE);
            } else if ((remaining[i] == 0) && (result == 0)) {
                inkBar.findViewById(ResourceIdTable.InkImg).setVisibility(View.VISIBLE);
            } else if (((remaining[i] <= 0) || (result < 0))
                    && (iStatus != -4)) {
                inkBar.findViewById(ResourceIdTable.InkImg).setVisibility(View.VISIBLE);
                level.setVisibility(View.INVISIBLE);
            }

            this.inkContainer.addView(inkBar);
        }

    }

    /**
     * Passes printerIp as the id for which the network is restored.
     */
    void waitForPrinterConnection() {
        waitForPrinter(this, printerIp);
    }

    /**
     * Puts the screen in its no-printer state: no name, a select-a-printer prompt, no ink bars,
     * and disabled maintenance and link buttons without the new badge.
     */
    public void resetUi() {
        printerNameView.setText(getString(StringRes.IDS_NONE));
        final String title = getString(StringResources.string.Select_a_printer_);
        final String caption = getString(StringResources.string.Tap_Printer_to_select_a_printer_);
        statusTitleView.setText(title);
        statusDetailView.setText(caption);
        if (inkContainer != null) {
            inkContainer.removeAllViews();
        }
        setButtonsEnabled(false);
        linkButton.setEnabled(Boolean.FALSE);
        final TextView linkButtonLabel = (TextView) findViewById(ResourceIdTable.maintain_link_label);
        linkButtonLabel.setTextColor(ContextCompat.getColor(
                noPrinterSelected, ColorRes.text_disabled));
        final ImageView link_new = (ImageView) findViewById(ResourceIdTable.link_new);
        link_new.setVisibility(View.GONE);
    }

}
