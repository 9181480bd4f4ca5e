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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import app.res2.ResourceIdTable;
import support.ViewIds;

/** Launcher to top menu: splash, consent (offline, no server reachable), top menu. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTopMenuAfterTheUserAgrees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Offline, and the server settings point at a loopback port nobody listens on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("BackendServerUrlKey", "http://127.0.0.1:" + closedPort)
                .putString("ContentServerUrlKey", "http://127.0.0.1:" + closedPort).commit();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent license = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LicenseTopActivity.class.getName(), license.getComponent().getClassName());

        LicenseTopActivity consent = Robolectric.buildActivity(LicenseTopActivity.class, license).setup().get();
        consent.findViewById(ViewIds.agreeButton).performClick();
        // Agreeing chains the analytics survey; the user declines it.
        Intent survey = shadowOf(consent).getNextStartedActivity();
        assertEquals(UserSurveyInvitationActivity.class.getName(), survey.getComponent().getClassName());
        UserSurveyInvitationActivity surveyScreen = Robolectric.buildActivity(UserSurveyInvitationActivity.class, survey).setup().get();
        surveyScreen.findViewById(ViewIds.disagreeButton).performClick();
        shadowOf(consent).receiveResult(survey, shadowOf(surveyScreen).getResultCode(), null);
        assertTrue(consent.isFinishing());

        shadowOf(welcome).receiveResult(license, shadowOf(consent).getResultCode(), null);
        Intent menu = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TopMenuActivity.class.getName(), menu.getComponent().getClassName());

        TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class, menu).setup().get();
        assertTrue(top.findViewById(ResourceIdTable.createCardButton).isShown());
        assertTrue(top.findViewById(ResourceIdTable.addressBookButton).isShown());
        assertTrue(top.findViewById(ResourceIdTable.printerSettingsButton).isShown());
        assertTrue(((TextView) top.findViewById(ResourceIdTable.printerNameText)).getText().length() > 0);
    }
}
