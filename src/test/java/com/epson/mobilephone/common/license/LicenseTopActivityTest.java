/*
 * Covers licence consent in two tests. The first points the default preferences at a StandInServer
 * serving stubs/server/data, opens LicenseTopActivity, waits for its agree button and presses it.
 * It then checks the result, the licensed flag and the stored versions. The second drives
 * LicenseInfo directly to show the values getStatus gives as the saved versions change.
 */
package com.epson.mobilephone.common.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import license.LicenseCallback;
import license.LicenseChecker;
import server.StandInServer;
import support.ViewIds;

/** The consent screen online: it fetches the document versions from the backend, the user agrees. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTopActivityTest {

    @Test
    public void agreeingOnlineRecordsTheFetchedDocumentVersions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInServer server = StandInServer.start(new File("stubs/server/data"), 0)) {
            // BackendServerUrlKey holds the address the screen fetches from, so the server's base
            // URL goes there before the screen starts.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("BackendServerUrlKey", server.getBaseUrl()).commit();
            LicenseTopActivity screen = Robolectric.buildActivity(LicenseTopActivity.class,
                    LicenseTopActivity.createIntent(app, LicenseChecker.getLicenseInfo(), new LicenseCallback(), "nenga"))
                    .setup().get();
            // The agree button appears only after the fetch, so this polls at most 200 times at 50
            // ms, about 10 s, idling the main looper each round.
            for (int i = 0; i < 200 && screen.findViewById(ViewIds.agreeButton) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("license screen shown after the fetch", screen.findViewById(ViewIds.agreeButton));

            screen.findViewById(ViewIds.agreeButton).performClick();

            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertTrue(LicenseChecker.isLicensed(app));
            SharedPreferences versions = app.getSharedPreferences("license_info", 0);
            // The EULA version fetched from the server data, 1 here, is stored under
            // accepted_eula_version.
            assertEquals(1, versions.getInt("accepted_eula_version", -1));
            assertEquals(3, LicenseChecker.getLicenseInfo().getStatus(app));
        }
    }

    @Test
    public void statusTellsWhichDocumentChanged() {
        Application app = RuntimeEnvironment.getApplication();
        LicenseInfo info = LicenseChecker.getLicenseInfo();
        // Before any versions are saved, the status is -1.
        assertEquals(-1, info.getStatus(app));
        info.saveVersions(app, 1, 1);
        info.persist(app);
        info.saveVersions(app, 1, 2);
        // With (1, 1) persisted, changing only the second value gives 1, and changing both, on the
        // next lines, gives 0.
        assertEquals(1, info.getStatus(app));
        info.saveVersions(app, 2, 2);
        assertEquals(0, info.getStatus(app));
    }
}
