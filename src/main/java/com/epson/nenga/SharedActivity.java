/*
 * Receives printer details through an intent with a fixed action, binds to a print service and
 * drives printer setup through a Handler that acts on message codes. onResume starts polling until
 * the service is bound. The poll then checks the saved printer Wi-Fi setting and the Wi-Fi
 * connection, which may open Wi-Fi settings or a permission request whose results return through
 * onActivityResult, or may start a printer search. Service callbacks arriving on binder threads
 * post register or error messages to the handler. The handler then queries the printer state and
 * either unbinds and returns to WelcomeActivity or shows one error dialog. Static fields such as
 * notifyCount and errorCode are shared between the callback and the handler.
 */
package com.epson.nenga;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.widget.ProgressBar;

import com.epson.mobilephone.common.escpr.MediaInfo;
import com.epson.mobilephone.common.wifidirect.WifiDirectPrefs;
import com.epson.nenga.print.service.EpsonService;
import com.epson.nenga.print.service.EpsonServiceCallback;
import com.epson.nenga.print.service.EpsonService2;

import util.PreferenceHelper;
import res.LayoutIds;
import app.res2.ResourceIdTable;
import app.res2.StringRes;
import app.util.AppConstants;

public class SharedActivity extends Activity {
    /**
     * Counts handled continue notifications. notifyStatusM acts only while the count is zero and
     * onResume resets it, so at most one register message is sent per resume from that path.
     */
    public static int notifyCount = 0;
    protected String action = null;
    protected String printerName = null;
    protected String printerId = null;
    protected String printerIp = null;
    protected String printerSerial = null;
    protected String printerSsid = null;
    protected int printerLocation = 0;
    protected boolean printerSetupRetried = false;
    protected boolean printerSetupTried = false;
    protected ProgressBar progressBar;
    /**
     * Set when the first poll starts or the flow ends, so later resumes, such as a return from
     * Wi-Fi settings, do not poll again.
     */
    protected boolean notNeedOnResume = false;
    protected String logTag = "SharedActivity";
    /**
     * Holds the last RE_SEARCH preference value that notifyProgress read.
     */
    protected static boolean researchRequired = false;
    /**
     * Code that showErrorDialog looks up; the callback or handler sets it just before posting
     * msgShowError.
     */
    static int errorCode = 0;
    /**
     * Static, so only one error dialog shows at a time across instances. It is cleared by the
     * dialog's OK button and when the activity is destroyed.
     */
    private static boolean errorDialogShown = false;
    /**
     * Serializes the callback methods, which can run on threads other than the handler's.
     */
    private static final Object syncLock = new Object();
    private final int msgShowError = 5;
    private final int msgConnectPrinter = 6;
    private final int msgRegisterPrinter = 7;
    private final int msgCheckPermissions = 8;
    private final int msgPollService = 9;
    private final int msgSavePrinter = 10;

    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; handler cases re-post
     * themselves while it is null.
     */
    private EpsonService2 printService = null;

    private final EpsonServiceCallback printCallback = new EpsonServiceCallback.Stub() {

        @Override
        public void notifyStatusM(int code) {
            synchronized (syncLock) {
                // Only the first success code 0 after a resume triggers registration.
                if (code == 0 && notifyCount == 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onNotifyContinueable code = ");
                    sb.append(code);
                    notifyCount++;
                    handler.sendEmptyMessage(msgRegisterPrinter);
                }
            }
        }

        @Override
        public void notifyStatusG(int code) {
        }

        @Override
        public void notifyStatusI(int code) {
        }

        @Override
        public void notifyProgress(int state, int code, boolean finished) {
            int errorCode;
            synchronized (syncLock) {
                boolean research = PreferenceHelper.getBoolean(getApplicationContext(),
                        "PrintSetting",
                        "RE_SEARCH");
                researchRequired = research;
                errorCode = -1100;

                // With code -1300 or -1351 and no re-search, the error stays -1100. Otherwise a
                // code outside -1300, -1351 and -1100, or any code without re-search, moves on to
                // registration unless it is -11005, and the rest become -11001. For example, -1300
                // with re-search gives -11001, while -1100 without re-search registers.
                if ((code != -1300 && code != -1351) || research) {
                    if (((code != -1300 && code != -1351 && code != -1100) || !research)
                            && code != -11005) {
                        handler.sendEmptyMessage(msgRegisterPrinter);
                        return;
                    }
                    errorCode = -11001;
                }
            }
            // The local errorCode shadows the static field until this line copies it over for
            // showErrorDialog to read on the handler thread.
            SharedActivity.errorCode = errorCode;
            handler.sendEmptyMessage(msgShowError);
        }

        @Override
        public void notifyJobInfo(String jobStarted, String jobFinished, String totalReceipt, String printedReceipt, String printedPage) {
        }

        @Override
        public void onServiceStarted() {
        }

        @Override
        public void onServiceStopped() {
        }
    };


    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Converts the binder to the service interface and registers the callback so that
            // progress and status reach this activity.
            printService = EpsonService2.Stub.asInterface(binder);
            if (printService != null) {
                try {
                    printService.registerCallback(printCallback);
                } catch (RemoteException e) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                printService.unregisterCallback(printCallback);
            } catch (RemoteException e) {
            }
            printService = null;
        }
    };

    private void showErrorDialog() {
        // getStringId gives the message id at index 0 and the title id at index 1; for an unknown
        // code the default message and title are used.
        Integer[] stringId = MediaInfo.ErrorTable.getStringId(errorCode);
        if (stringId == null) {
            stringId = new Integer[]{Integer.valueOf(StringRes.defaultErrorMessage), Integer.valueOf(StringRes.defaultErrorTitle), Integer.valueOf(1)};
        }
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        // Not cancelable, so the OK button is the only way out, and it leads to WelcomeActivity.
        dlg.setCancelable(false);
        dlg.setTitle(getString(stringId[1].intValue()));
        dlg.setMessage(getString(stringId[0].intValue()));
        dlg.setPositiveButton(getString(StringRes.okButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                errorDialogShown = false;
                finishToWelcome();
            }
        });
        dlg.create().show();
    }

    /**
     * Setting notNeedOnResume first stops onResume from polling again if the activity resumes
     * before it finishes; the printer IP is saved and then WelcomeActivity starts.
     */
    private void finishToWelcome() {
        notNeedOnResume = true;
        WifiDirectPrefs.setPrinterIp(this, "printer", this.printerIp);
        hideProgress();
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    private void unbindPrintService() {
        if (printService != null) {
            try {
                // getConnectionState is called before unregistering. A RemoteException from any
                // call here skips the unbind and leaves printService set.
                printService.getConnectionState();
                printService.unregisterCallback(this.printCallback);
                unbindService(serviceConnection);
                printService = null;
            } catch (RemoteException e) {
            }
        }
    }

    private void writePrinterPreferences() {
        // Writes only when name, id and IP are all known; the serial may be null. commit writes
        // synchronously.
        if (!(this.printerName == null || this.printerId == null || this.printerIp == null)) {
            SharedPreferences preferences = getSharedPreferences("PrintSetting", 0);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putString("PRINTER_NAME", this.printerName);
                    editor.putString("PRINTER_ID", this.printerId);
                    editor.putString("PRINTER_IP", this.printerIp);
                    editor.putString("PRINTER_SERIAL", this.printerSerial);
                    editor.putInt("PRINTER_LOCATION", this.printerLocation);
                    editor.commit();
                }
            }
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgShowError:
                    hideProgress();
                    // The static flag stops a second error from stacking another dialog while one
                    // is open.
                    if (!errorDialogShown) {
                        errorDialogShown = true;
                        showErrorDialog();
                        break;
                    }
                    break;
                // Re-posts itself every 100 ms until the service is bound. Once bound, it shows
                // progress, marks the connection as in progress and asks the service to find
                // printerId. A nonzero return shows error -11006, and on success the flow waits
                // for callbacks.
                case msgConnectPrinter:
                    if (printService != null) {
                        try {
                            showProgress();
                            WifiDirectPrefs.setConnecting(SharedActivity.this, true);
                            if (printService.findPrinter(printerId) != 0) {
                                errorCode = -11006;
                                handler.sendEmptyMessage(msgShowError);
                                break;
                            }
                        } catch (RemoteException e) {
                            break;
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(msgConnectPrinter, 100);
                        break;
                    }
                    break;
                // Reached from notifyStatusM or notifyProgress. A printer state of 0 ends the flow
                // by unbinding and returning to WelcomeActivity; any other state shows error
                // -11006.
                case msgRegisterPrinter:
                    if (printService != null) {
                        try {
                            AppConstants.getExternalBaseDir(SharedActivity.this);
                            if (printService.getPrinterState() != 0) {
                                errorCode = -11006;
                                handler.sendEmptyMessage(msgShowError);
                                break;
                            } else {
                                unbindPrintService();
                                finishToWelcome();
                                break;
                            }
                        } catch (RemoteException e2) {
                            break;
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(msgRegisterPrinter, 100);
                        break;
                    }
                // Saves the printer to preferences, then branches on whether a printer Wi-Fi
                // setting exists and whether Wi-Fi is connected. Without Wi-Fi, Wi-Fi settings
                // open once under request code 1, and a second pass gives up. With Wi-Fi but no
                // saved setting, the printer search starts. With both, a permission request under
                // code 2 is made once, and a second pass gives up.
                case msgCheckPermissions:
                    writePrinterPreferences();
                    if (!WifiDirectPrefs.hasSetting(SharedActivity.this, "printer")) {
                        if (!WifiDirectPrefs.isWifiConnected(SharedActivity.this)) {
                            if (!printerSetupTried) {
                                printerSetupTried = true;
                                WifiDirectPrefs.openWifiSettings(SharedActivity.this, 1);
                                break;
                            } else {
                                finishToWelcome();
                                break;
                            }
                        } else {
                            handler.sendEmptyMessage(msgConnectPrinter);
                            break;
                        }
                    } else {
                        if (!WifiDirectPrefs.isWifiConnected(SharedActivity.this)) {
                            if (!printerSetupTried) {
                                printerSetupTried = true;
                                WifiDirectPrefs.openWifiSettings(SharedActivity.this, 1);
                                break;
                            } else {
                                finishToWelcome();
                                break;
                            }
                        } else {
                            if (!printerSetupRetried) {
                                printerSetupRetried = true;
                                WifiDirectPrefs.requestPermission(SharedActivity.this, "printer", 2);
                            } else {
                                finishToWelcome();
                            }
                            break;
                        }
                    }
                // Polls every 300 ms until the service is bound, then goes on to the checks
                // whether or not isReady succeeds.
                case msgPollService:
                    if (printService == null) {
                        handler.sendEmptyMessageDelayed(msgPollService, 300);
                        break;
                    } else {
                        try {
                            if (printService != null && printService.isReady()) {
                            }
                        } catch (RemoteException e3) {
                        }
                        handler.sendEmptyMessage(msgCheckPermissions);
                        break;
                    }
                // Saves the current printer IP under the printer setting.
                case msgSavePrinter:
                    WifiDirectPrefs.setPrinterIp(SharedActivity.this, "printer", SharedActivity.this.printerIp);
                    break;
            }
            return false;
        }
    });

    /**
     * Hides only a visible bar and then drops the reference, after which showProgress does
     * nothing.
     */
    public void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(4);
            progressBar = null;
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the Wi-Fi settings screen and always re-runs the checks. Code 2 is the
        // permission request and re-runs them only on RESULT_OK (-1). Anything else returns to
        // WelcomeActivity.
        switch (requestCode) {
            case 1:
                handler.sendEmptyMessage(msgCheckPermissions);
                return;
            case 2:
                if (resultCode == -1) {
                    handler.sendEmptyMessage(msgCheckPermissions);
                    return;
                }
                break;
        }
        finishToWelcome();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The service is unbound after the default back handling has finished the activity.
        unbindPrintService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.shared);
        try {
            this.progressBar = (ProgressBar) findViewById(ResourceIdTable.progressBar);
            Intent intent = getIntent();
            this.action = intent.getAction();
            // Only the fixed action starts the flow; any other intent closes the activity at once
            // without going to WelcomeActivity.
            if (this.action == null || !this.action.equals("com.epson.nenga.sharedActivity")) {
                finish();
                return;
            }
            this.printerName = intent.getStringExtra("PRINTER_NAME");
            this.printerId = intent.getStringExtra("PRINTER_ID");
            this.printerIp = intent.getStringExtra("PRINTER_IP");
            this.printerSerial = intent.getStringExtra("PRINTER_SERIAL");
            this.printerSsid = intent.getStringExtra("PRINTER_SSID");
            // The location defaults to 1 when the extra is absent.
            this.printerLocation = intent.getIntExtra("PRINTER_LOCATION", 1);
            // With an SSID, the printer's Wi-Fi setting is saved; without one, any earlier setting
            // is cleared. msgCheckPermissions later branches on this.
            if (this.printerSsid != null) {
                WifiDirectPrefs.savePrinterSsid(this, this.printerSsid, "printer", this.printerName);
            } else {
                WifiDirectPrefs.clearSetting(this, "printer");
            }
            if (this.printService == null) {
                // BIND_AUTO_CREATE starts the service if needed, and onServiceConnected delivers
                // the binder later.
                bindService(new Intent(this, EpsonService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindPrintService();
        // Polling for the service ends with the screen, and a dialog that went with it no longer
        // blocks the next one.
        handler.removeCallbacksAndMessages(null);
        errorDialogShown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts only on the first resume, and the flag then blocks repeats.
        if (!this.notNeedOnResume) {
            this.handler.sendEmptyMessage(msgPollService);
            this.notNeedOnResume = true;
            StringBuilder sb = new StringBuilder();
            sb.append("isNotNeedOnResume = ");
            sb.append(this.notNeedOnResume);
        }
        // Resetting the count lets the next success notification trigger registration again.
        notifyCount = 0;
    }
}
