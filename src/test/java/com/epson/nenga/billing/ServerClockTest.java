/*
 * Points the ContentServerUrlKey preference at a StandInServer serving the stubs data. It then
 * checks that the date BillingCatalog.initClock reports is within a minute of the local clock.
 */
package com.epson.nenga.billing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

import server.StandInServer;

/** The sale clock reads the content server's Date header. */
@RunWith(RobolectricTestRunner.class)
public class ServerClockTest {

    @Test
    public void clockComesFromTheContentServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInServer server = StandInServer.start(new File("stubs/server/data"), 0)) {
            // The URL is written with commit, which writes synchronously, so the clock request
            // that follows uses this server.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("ContentServerUrlKey", server.getBaseUrl()).commit();
            Date[] serverTime = new Date[1];
            BillingCatalog.initClock(app, date -> serverTime[0] = date);
            // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each round
            // so a callback posted there can run.
            for (int i = 0; i < 200 && serverTime[0] == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(serverTime[0]);
            // The server runs on the same machine, so a gap under 60,000 ms allows for the request
            // time and the Date header's one-second resolution.
            assertTrue(Math.abs(serverTime[0].getTime() - System.currentTimeMillis()) < 60_000);
        }
    }
}
