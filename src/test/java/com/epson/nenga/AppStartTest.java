/*
 * Runs the start path from WelcomeActivity through LicenseTopActivity and
 * UserSurveyInvitationActivity to TopMenuActivity, passing each started intent and each result
 * between activities by hand, as the system would. The first test runs offline with the server
 * URLs aimed at a closed loopback port and checks the top menu's controls. The second test points
 * the URLs at a local StandInServer and polls the recorded analytics events for the device report.
 * startAndAgree holds the shared path and asserts each screen's class on the way.
 */
package com.epson.nenga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.mobilephone.common.license.UserSurveyInvitationActivity;
import com.epson.nenga.view.activity.TopMenuActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import app.res2.ResourceIdTable;
import server.StandInServer;
import support.ViewIds;

/** Launcher to top menu: splash, consent, top menu; offline, and online with the servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTopMenuAfterTheUserAgrees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Offline, and the server settings point at a loopback port nobody listens on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // With no active network info as well, the app's connectivity checks see the phone as
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int closedPort;
        // Port 0 makes the system choose a free port; closing the socket leaves that port with no
        // listener, so requests sent to it cannot reach a server.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // commit writes synchronously, so the URLs are stored before WelcomeActivity starts and
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("BackendServerUrlKey", "http://127.0.0.1:" + closedPort)
                .putString("ContentServerUrlKey", "http://127.0.0.1:" + closedPort).commit();

        // Here the survey is answered with the disagree button; the consent itself is still
        // agreed.
        TopMenuActivity top = startAndAgree(ViewIds.disagreeButton);
        assertTrue(top.findViewById(ResourceIdTable.createCardButton).isShown());
        assertTrue(top.findViewById(ResourceIdTable.addressBookButton).isShown());
        assertTrue(top.findViewById(ResourceIdTable.printerSettingsButton).isShown());
        assertTrue(((TextView) top.findViewById(ResourceIdTable.printerNameText)).getText().length() > 0);
    }

    @Test
    public void onlineStartWithConsentReportsTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server choose a free port; try-with-resources closes it even when an
        // assertion fails.
        try (StandInServer server = StandInServer.start(new File("stubs/server/data"), 0)) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("BackendServerUrlKey", server.getBaseUrl())
                    .putString("ContentServerUrlKey", server.getBaseUrl()).commit();
            // Clears earlier events so that reported() counts only events from this start.
            FirebaseAnalytics.getInstance(app).clearLoggedEvents();
            startAndAgree(ViewIds.agreeButton);
            // The report is sent from app threads running in real time. Each round sleeps 50 ms
            // and then runs 100 ms of main-looper work, for at most 200 rounds, which is about 10
            // s of sleeping; the loop stops as soon as the event shows.
            for (int i = 0; i < 200 && !reported(app); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue(reported(app));
        }
    }

    private static boolean reported(Application app) {
        // Matches by name prefix, so any event whose name begins with "nengadeviceinfo" counts.
        return FirebaseAnalytics.getInstance(app).getLoggedEvents().stream().anyMatch(e -> e.name.startsWith("nengadeviceinfo"));
    }

    /** Launcher, consent agreed, the survey answered: the top menu the app opens then. */
    private static TopMenuActivity startAndAgree(int surveyAnswer) throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the main looper by 1100 ms runs delayed work due in that span; the assertion
        // below shows this leads WelcomeActivity to start the consent screen.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent license = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LicenseTopActivity.class.getName(), license.getComponent().getClassName());

        LicenseTopActivity consent = Robolectric.buildActivity(LicenseTopActivity.class, license).setup().get();
        // Waits up to 100 rounds for the agree button, idling the looper between sleeps so fetched
        // results reach the screen.
        for (int i = 0; i < 100 && consent.findViewById(ViewIds.agreeButton) == null; i++) {
            Thread.sleep(50); // online, the screen first fetches the documents' versions
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        consent.findViewById(ViewIds.agreeButton).performClick();
        // Agreeing chains the analytics survey, which the user answers.
        Intent survey = shadowOf(consent).getNextStartedActivity();
        assertEquals(UserSurveyInvitationActivity.class.getName(), survey.getComponent().getClassName());
        UserSurveyInvitationActivity surveyScreen = Robolectric.buildActivity(UserSurveyInvitationActivity.class, survey).setup().get();
        surveyScreen.findViewById(surveyAnswer).performClick();
        // Hands the survey's result code to the consent screen, as the system would on return; the
        // consent screen then finishes.
        shadowOf(consent).receiveResult(survey, shadowOf(surveyScreen).getResultCode(), null);
        assertTrue(consent.isFinishing());

        // The consent screen's result goes back to WelcomeActivity, which then starts the top
        // menu.
        shadowOf(welcome).receiveResult(license, shadowOf(consent).getResultCode(), null);
        Intent menu = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TopMenuActivity.class.getName(), menu.getComponent().getClassName());

        return Robolectric.buildActivity(TopMenuActivity.class, menu).setup().get();
    }
}
