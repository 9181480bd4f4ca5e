/*
 * Sends a TapEvent with the GA_ENABLE preference off and then on, and checks what
 * FirebaseAnalytics recorded.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.data.PreferenceUtils;
import app.util.AppConstants;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {
    private Context context;
    private FirebaseAnalytics analytics;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        analytics = FirebaseAnalytics.getInstance(context);
        // Clears events logged earlier, so the counts start from zero.
        analytics.clearLoggedEvents();
    }

    @Test
    public void tapIsSentOnlyWithConsent() {
        PreferenceUtils.putBoolean(context, "GA_ENABLE", false);
        new TapEvent(AnalyticsEvent.searchTemplate, null).send();
        // With consent off, send logs nothing.
        assertTrue(analytics.getLoggedEvents().isEmpty());

        // Turning consent on makes the same call log one event.
        PreferenceUtils.putBoolean(context, "GA_ENABLE", true);
        new TapEvent(AnalyticsEvent.searchTemplate, null).send();
        assertEquals(1, analytics.getLoggedEvents().size());
        FirebaseAnalytics.Event event = analytics.getLoggedEvents().get(0);
        // The event name is nengatap_ followed by the current year's text, and buttonType carries
        // the event constant's name, searchTemplate.
        assertEquals("nengatap_" + AppConstants.getCurrentYearText(), event.name);
        assertEquals("searchTemplate", event.params.getString("buttonType"));
    }
}
