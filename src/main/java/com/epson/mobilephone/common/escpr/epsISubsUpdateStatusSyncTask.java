/*
 * Runs a subscription status update on one background thread and reports the outcome to a callback
 * on the main thread. execute() creates the executor and submits SyncRunnable, which fetches the
 * EscprLib instance, runs doInBackground, posts onPostExecute to the main looper and then shuts
 * the executor down. doInBackground starts the update, then polls for its result at fixed
 * intervals while the library returns -3000. setCancel interrupts the work. isShutdown reports
 * true before execute() and once the work has ended or been cancelled.
 */
package com.epson.mobilephone.common.escpr;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class epsISubsUpdateStatusSyncTask {

    /**
     * At most 15 polls, each followed by a wait while the code stays -3000, so one run can sleep 6
     * + 15 × 6 = 96 seconds.
     */
    private final static int LOOP_MAX = 15;
    /**
     * Passed to Thread.sleep, so the unit is milliseconds: 6000 is six seconds.
     */
    private final static int INTERVAL_SEC = 6000;   // 6sec

    private ExecutorService executorService;
    /**
     * Held weakly so the task does not keep the callback alive; if it has been collected, the
     * result is dropped.
     */
    private final WeakReference<epsISubsUpdateStatusCallback> callback;
    private EscprLib mEscprLib;

    private Future<?> future;

    void setCancel() {
        if( future != null ) {
            // cancel(true) interrupts the worker, so a pending Thread.sleep throws and
            // doInBackground returns -30.
            future.cancel(true);
        }
        if( executorService != null ) {
            executorService.shutdown();
        }
    }

    private class SyncRunnable implements Runnable {

        /**
         * Created with the main looper, so onPostExecute runs on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        private int[] result = {0, 0};

        @Override
        public void run() {
            epsISubsUpdateStatusSyncTask.this.onPreExecute();
            result = doInBackground();
            handler.post(() -> onPostExecute(result));
            // Ends the single-use executor once its only task has finished, after which isShutdown
            // returns true.
            executorService.shutdownNow();
        }
    }

    private int[] doInBackground() {
        int eps_err_code;
        // Starts at 3 and is returned unchanged unless epsISubsGetUpdateResult writes into it, as
        // when the initial update call returns non-zero.
        int[] resultVal = {3};
        try {

            eps_err_code = mEscprLib.epsISubsUpdateStatus();
            String msg_hoge = " eps_err_code =  " + eps_err_code;
            // Only a zero from the update request starts polling; any other code is returned at
            // once.
            if (eps_err_code == 0) {
                Thread.sleep(INTERVAL_SEC);
                for (int i = 0; i < LOOP_MAX; i++) {
                    msg_hoge = " epsISubsGetUpdateResult call : " + (i + 1);
                    eps_err_code = mEscprLib.epsISubsGetUpdateResult(resultVal);
                    msg_hoge = " eps_err_code =  " + eps_err_code + " : resultVal = " + resultVal[0];
                    // keep polling only while the result code is -3000
                    if (eps_err_code != -3000) {
                        break;
                    }
                    Thread.sleep(INTERVAL_SEC);
                }
            }
        } catch(InterruptedException e) {
            // An interruption, such as from setCancel, replaces whatever code was last seen with
            // -30.
            eps_err_code = -30;
        }

        return new int[]{eps_err_code, resultVal[0]};
    }

    private void onPostExecute(int[] result) {
        if (callback.get() != null) {
            // Each value goes into its own one-element array: the error code first, then the
            // result value.
            callback.get().onISubsTaskFinished(new int[] {result[0]}, new int[] {result[1]});
        }
    }

    private void onPreExecute() {
        mEscprLib = EscprLib.getInstance();
    }

    public epsISubsUpdateStatusSyncTask(epsISubsUpdateStatusCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    void execute() {
        this.executorService = Executors.newSingleThreadExecutor();
        future = executorService.submit(new SyncRunnable());
    }

    boolean isShutdown() {
        if (this.executorService != null) {
            String msg_hoge = "isShutdown = " + this.executorService.isShutdown();
            return this.executorService.isShutdown();
        }
        // No executor exists before execute() is called, so the task counts as shut down.
        return true;
    }
}
