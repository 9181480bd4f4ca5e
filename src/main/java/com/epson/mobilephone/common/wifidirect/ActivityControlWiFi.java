/*
 * Asks the user to turn Wi-Fi on, or opens the system Wi-Fi settings, then returns RESULT_OK or
 * RESULT_CANCELED to the caller. onCreate picks the path from two boolean intent extras. The
 * dialog's OK button, or the return from the settings screen, registers a Wi-Fi-only network
 * callback. Connection info from that callback or from WifiManager goes through processWifiInfo
 * into a supplicant-state switch. A background scanning observer finishes with RESULT_OK if no
 * decisive state arrives within about ten seconds, and onDestroy unregisters the callback and
 * stops the observer.
 */
package com.epson.mobilephone.common.wifidirect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

/**
 * WiFi On/Fail
 */


public class ActivityControlWiFi extends Activity {
    private static final String TAG = "ActivityControlWiFi";

    final int initialScanCount = 0;
    /**
     * scanCount starts at initialScanCount and goes up once per SCANNING state; with a limit of 5,
     * the sixth SCANNING state finishes with RESULT_OK instead of restarting the timeout.
     */
    final int maxScanCount = 5;
    final int initialState = 0;
    WifiManager wifiManager = null;
    /**
     * Shared by the network callback, the state switch and onDestroy; only one timeout task is
     * alive at a time, because start() always calls stop() first.
     */
    ScanningObserver scanningObserver = new ScanningObserver();
    int scanCount = initialScanCount;

    private ConnectivityManager connectivityManager;

    boolean openWifiSettings = false;
    boolean showProgress = false;

    class ScanningObserver {
        AsyncTask task = null;

        /**
         * Cancels only a task that is running and not already cancelled; cancel(false) does not
         * interrupt the thread, so the sleep loop notices isCancelled() within about 100 ms.
         */
        void stop() {
            if (task != null) {
                if (task.getStatus() == AsyncTask.Status.RUNNING && !task.isCancelled()) {
                    AppLog.logInfo(TAG, "Stop ScanningObserver");
                    task.cancel(false);
                }
            }
        }

        /**
         * Restarts the timeout from zero, so each DISCONNECTED or SCANNING state pushes the
         * deadline back by a full period.
         */
        void start() {
            stop();
            AppLog.logInfo(TAG, "Start ScanningObserver");
            // Runs on the thread pool executor, so the timeout is not queued behind other
            // AsyncTasks on the default serial executor.
            task = new AsyncTask<Void, Void, Void>() {

                protected Void waitForTimeout(Void... values) {
                    int i;
                    // 100 sleeps of 100 ms each give about 10 seconds, with a cancellation check
                    // after every sleep so stop() ends the wait early.
                    for (i=0; i < 10000; i+=100) {
                        try {
                            Thread.sleep(100);
                            if (isCancelled()) {
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    return null;
                }

                protected void onTimeout(Void unused) {
                    AppLog.logError(TAG, "Timeout ScanningObserver");
                    finishOk();
                }

                @Override
                protected Void doInBackground(Void... values) {
                    return waitForTimeout(values);
                }

                // AsyncTask calls onPostExecute only for a task that was not cancelled, so a
                // stopped observer never reaches finishOk.
                @Override
                protected void onPostExecute(Void unused) {
                    onTimeout(unused);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
       }
    }

    /**
     * Registered only for Wi-Fi transport by startNetworkMonitor; any available Wi-Fi network ends
     * the activity with RESULT_OK and a lost one ends it with RESULT_CANCELED.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            AppLog.logInfo(TAG, "Supplicant State Changed: State = " + network);
            scanningObserver.stop();
            finishOk();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            super.onCapabilitiesChanged(network, capabilities);
            // getTransportInfo exists only from API 29, so on older releases the state switch is
            // fed only by getConnectionInfo in the dialog's OK handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiInfo wifiInfo;
                // The info may be null; processWifiInfo ignores null.
                wifiInfo = (WifiInfo) capabilities.getTransportInfo();
                dispatchWifiInfo(ActivityControlWiFi.this, wifiInfo);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            finishCanceled();
        }
    };

    /**
     * DISCONNECTED starts or restarts the timeout, and ASSOCIATING stops it so that onAvailable or
     * onLost decides the result. DORMANT and INACTIVE finish with RESULT_OK at once, and every
     * other state is ignored.
     */
    private void onSupplicantStateChanged(SupplicantState state)
    {
        AppLog.logInfo(TAG, "Supplicant State Changed: State = " + state.toString());
        switch(state){
            case DISCONNECTED:
                scanningObserver.start();
                break;
            case ASSOCIATING:
                scanningObserver.stop();
                break;
            case DORMANT:
            case INACTIVE:
                finishOk();
                break;
            case SCANNING:
                scanCount++;
                if (scanCount > maxScanCount)
                    finishOk();
                else
                    scanningObserver.start();
                break;
            default:
                break;
        }
    }

    private void processWifiInfo(WifiInfo wifiInfo)
    {
        if (wifiInfo != null) {
            onSupplicantStateChanged(wifiInfo.getSupplicantState());
        }
    }

    /**
     * Lets the network callback and the dialog's OK handler feed connection info into the state
     * switch through one entry point.
     */
    static void dispatchWifiInfo(ActivityControlWiFi activity, WifiInfo wifiInfo) {
        activity.processWifiInfo(wifiInfo);
    }

    void finishCanceled() {
        AppLog.logInfo(TAG, "finish():RESULT_CANCELED");
        setResult(RESULT_CANCELED);
        finish();
    }

    void finishOk() {
        AppLog.logInfo(TAG, "finish():RESULT_OK");
        setResult(RESULT_OK);
        finish();
    }

    void startNetworkMonitor() {
        // Already registered: the OK button registered it before Wi-Fi settings were opened.
        if (connectivityManager != null) return;
        NetworkRequest networkRequest;
        
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        // The field doubles as the registered flag checked above and in onDestroy, so it is set
        // before the callback is registered.
        connectivityManager = getSystemService(ConnectivityManager.class);
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo(TAG, "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                int state = wifiManager.getWifiState();
                if (state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_ENABLED) {
                    // No current SSID after returning from settings ends the request as canceled.
                    if (WifiUtils.getInstance(this).getCurrentSsid() == null) {
                        scanningObserver.stop();
                        finishCanceled();
                    }
                    startNetworkMonitor();
                    wifiManager.startScan();
                } else {
                    finishCanceled();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.logInfo(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // The application context is used for WifiManager, so the service is not tied to this
        // activity instance.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both extras default to false when there are no extras. In that case the dialog is shown
        // if Wi-Fi is off, or the activity finishes with RESULT_OK at once if it is already on.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            showProgress = extra.getBoolean("com.epson.iprint.wifidirect.progress", false);
            openWifiSettings = extra.getBoolean("com.epson.iprint.wifidirect.wifisettings", false);
        }
        if (showProgress) {
            setContentView(LayoutIds.progress);
        }
        if (openWifiSettings) {
            WifiUtils.openWifiSettings(this, 0);
        } else {
            if (wifiManager.isWifiEnabled() == false) {
                showDialog(0);
            } else {
                AppLog.logInfo(TAG,"Already WiFi Enabled");
                finishOk();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = super.onCreateDialog(id);
        switch (id) {
            case 0:
                result = new AlertDialog.Builder(this)
                        .setPositiveButton(getString(android.R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startNetworkMonitor();
                                        boolean bResult = wifiManager.setWifiEnabled(true);
                                        AppLog.logInfo(TAG, "setWifiEnabled return " + bResult);
                                        // setWifiEnabled returns false when the platform refuses
                                        // the change, as it does for apps targeting Android 10 or
                                        // later; the settings screen is then the fallback, and its
                                        // result comes back through onActivityResult with code 0.
                                        if (bResult) {
                                            // The current info is processed right away because
                                            // Wi-Fi may already be in a state that the callback
                                            // will not report again.
                                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                            dispatchWifiInfo(ActivityControlWiFi.this,wifiInfo);
                                        } else {
                                            WifiUtils.openWifiSettings(ActivityControlWiFi.this, 0);
                                        }
                                    }
                                })
                        .setNegativeButton(getString(android.R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finishCanceled();
                                    }
                                })
                        .setMessage(getString(StringIds.enableWifiMessage))
                        .setCancelable(false)
                        .create();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG, "onDestroy()");
        super.onDestroy();

        // The callback is unregistered only if it was registered; unregistering an unknown
        // callback throws IllegalArgumentException.
        if (connectivityManager!=null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }

        scanningObserver.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the enable call in onResume.
        NfcForegroundUtils.disableNfcForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        AppLog.logInfo(TAG, "onResume()");
        super.onResume();

        NfcForegroundUtils.enableNfcForegroundDispatch(this, null, null);
    }

}
