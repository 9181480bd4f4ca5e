/*
 * Base screen for connecting to a device over Wi-Fi. It holds the connection state, a timeout
 * watchdog and an optional printer search, and leaves cleanup, timeout and success handling to
 * subclasses. A subclass starts the watchdog with startConnectingObserver; if nothing stops it
 * within timeoutSeconds, onConnectTimeout runs on the UI thread. resetConnection runs on back
 * press and on destroy, and cancels the connector, the watchdog and the search together. Results
 * reach the caller both through setResult and through the static resultCode.
 */
package com.epson.mobilephone.common.wifidirect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

abstract public class ConnectActivityBase extends androidx.fragment.app.FragmentActivity {
    /**
     * Shared by all instances. finishWithResult sets it to RESULT_OK, and it becomes
     * RESULT_FIRST_USER when the request-code-1 child returns any other result.
     */
    private static int resultCode = -1;

    WifiManager wifiManager = null;

    ConnectingObserver connectingObserver = new ConnectingObserver();

    ConnectTask wifiConnector = null;
    FindPrinterTask findPrinterTask = null;
    String targetSsid = "";
    boolean connectRequested = false;
    boolean connectAborted = false;
    boolean retryEnabled = true;
    /**
     * Length of the watchdog. startConnectingObserver multiplies it by 1000, so 30 gives a 30000
     * ms wait.
     */
    int timeoutSeconds = 30;
    String targetName = "";
    boolean needInfo = false;

    enum ConnectState {
        IDLE,
        WIFI_SCANNING,
        WIFI_CONNECTING,
        WIFI_CONNECTED,
        PRINTER_FINDING,
    }
    protected ConnectState connectState = ConnectState.IDLE;

    /**
     * Runs at most one timeout task at a time; starting a new one cancels the previous one, so
     * only the latest timer can fire.
     */
    class ConnectingObserver {
        AsyncTask observerTask = null;

        void cancelObserver() {
            // Only a running task that is not yet cancelled gets cancelled. cancel(false) does not
            // interrupt the sleep; the loop notices the cancel at its next 100 ms check.
            if (observerTask != null && observerTask.getStatus() == AsyncTask.Status.RUNNING) {
                if (!observerTask.isCancelled()) {
                    AppLog.logInfo("ActivityConnectBase", "Stop ConnectingObserver");
                    observerTask.cancel(false);
                }
            }
        }

        void startObserver(final int timeoutMsec) {
            cancelObserver();

            AppLog.logInfo("ActivityConnectBase","Start ConnectingObserver");
            observerTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... arg0) {
                    try {
                        int elapsed = 0;
                        // Sleeps in 100 ms steps so a cancel takes effect within about 100 ms; a
                        // 30000 ms wait is 300 steps.
                        while (elapsed < timeoutMsec) {
                            Thread.sleep(100);
                            elapsed += 100;
                            if (isCancelled()) {
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                // AsyncTask skips onPostExecute for a cancelled task, so onConnectTimeout fires
                // only when the full wait elapsed or the sleep was interrupted.
                @Override
                protected void onPostExecute(Void arg) {
                    AppLog.logError("ActivityConnectBase","Timeout ConnectingObserver");
                    onConnectTimeout();
                }
            };
            observerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    abstract void cleanupConnection();

    protected abstract void onResultOk();

    abstract void onConnectTimeout();

    public static void setResultCode(int code) {
        ConnectActivityBase.resultCode = code;
    }

    /**
     * Returns to IDLE and tears down all three async parts. Each step checks for null first, so
     * repeated calls do nothing more.
     */
    void resetConnection() {
        connectState = ConnectState.IDLE;
        if (wifiConnector != null) {
            wifiConnector.cancel();
            wifiConnector = null;
        }
        stopConnectingObserver();
        cancelFindTask();
    }

    protected void stopConnectingObserver() {
        connectingObserver.cancelObserver();
    }

    void cancelFindTask() {
        if (findPrinterTask != null) {
            findPrinterTask.cancelSearch();
            findPrinterTask = null;
        }
    }

    /**
     * Cleans up before setting the result, so the connection is released before the activity
     * finishes.
     */
    void finishWithResult(Intent intent) {
        AppLog.logInfo("ActivityConnectBase", "finish():RESULT_OK");
        cleanupConnection();
        setResult(Activity.RESULT_OK, intent);
        setResultCode(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, any result other than RESULT_OK cleans up and ends this screen as
        // cancelled; RESULT_OK hands over to the subclass.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                cleanupConnection();
                setResult(Activity.RESULT_CANCELED);
                setResultCode(Activity.RESULT_FIRST_USER);
                finish();
            } else {
                onResultOk();
            }
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.logInfo("ActivityConnectBase", "onBackPressed()");
        super.onBackPressed();
        resetConnection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiManager = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        wifiConnector = ConnectTask.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo("ActivityConnectBase", "onDestroy()");
        super.onDestroy();
        resetConnection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        AppLog.logInfo("ActivityConnectBase", "onPause()");
        super.onPause();
        // Paired with onResume, so NFC foreground dispatch and keep-screen-on are active only
        // while this screen is in the foreground.
        NfcForegroundUtils.disableNfcForegroundDispatch(this);
        AppLog.logWarning("ActivityConnectBase","clearFlags : FLAG_KEEP_SCREEN_ON ");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        AppLog.logInfo("ActivityConnectBase", "onResume()");
        super.onResume();
        NfcForegroundUtils.enableNfcForegroundDispatchWithFlags(this, 0, null, null);
        // 画面が消えないようにする
        AppLog.logInfo("ActivityConnectBase", "addFlags : FLAG_KEEP_SCREEN_ON ");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        AppLog.logInfo("ActivityConnectBase", "onStop()");
        super.onStop();
    }

    void startConnectingObserver() {
        int timeoutMsec = timeoutSeconds * 1000;
        connectingObserver.startObserver(timeoutMsec);
    }
}
