/*
 * Runs FindPrinterTask on the thread pool with a handler that treats message 1 as a found
 * printer's fields and counts message 2 as a failure. One test checks the fields mapped from the
 * ShadowEscprLib record and that a run left to its end reports one failure. The other cancels
 * after the first find and expects no failure.
 */
package com.epson.mobilephone.common.wifidirect;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import standin.escpr.ShadowEscprLib;

@RunWith(RobolectricTestRunner.class)
public class FindPrinterTaskTest {
    private final List<Bundle> found = new ArrayList<>();
    private int failures;
    private FindPrinterTask task;

    @Before
    public void setUp() {
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1) {
                found.add(msg.getData());
            } else if (msg.what == 2) {
                failures++;
            }
            return true;
        });
        task = new FindPrinterTask(handler, 1, 1, 2);
    }

    @Test
    public void theLibraryRecordArrivesAsPrinterFieldsAndARunToItsEndReportsFailure() throws Exception {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The task runs on the thread pool and posts to the main looper, so the looper is driven
        // until a failure arrives.
        WifiDirectHost.idleUntil(() -> failures > 0);

        Bundle printer = found.get(0);
        assertEquals(ShadowEscprLib.NAME, printer.getString("name"));
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), printer.getString("ip"));
        assertEquals(ShadowEscprLib.ID, printer.getString("id"));
        assertEquals(ShadowEscprLib.MAC, printer.getString("mac"));
        assertEquals(ShadowEscprLib.SERIAL, printer.getString("serial_no"));
        assertEquals(1, printer.getInt("type"));
        assertEquals(1, failures);
    }

    @Test
    public void aCancelledSearchReportsNoFailure() throws Exception {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        WifiDirectHost.idleUntil(() -> !found.isEmpty());
        // Cancelling after the first find must end the task without posting message 2.
        task.cancelSearch();
        WifiDirectHost.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(0, failures);
    }
}
