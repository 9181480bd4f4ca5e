/*
 * Opens DebugOptionsActivity, finds its preference fragment and sets the content server URL
 * through an EditTextPreference. It then checks that ContentServerConfig returns that URL instead
 * of the default production value.
 */
package com.epson.nenga.controller.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.epson.nenga.download.ContentServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res2.ResourceIdTable;

/** The debug options set the content server the app then uses. */
@RunWith(RobolectricTestRunner.class)
public class DebugOptionsActivityTest {

    @Test
    public void contentServerSettingIsUsed() {
        Application app = RuntimeEnvironment.getApplication();
        // With no URL stored, the environment reads as production; this establishes the starting
        // state that the change is measured against.
        assertEquals("production", ContentServerConfig.INSTANCE.getContentServerEnvironment(app));
        DebugOptionsActivity options = Robolectric.buildActivity(DebugOptionsActivity.class).setup().get();
        // Idling the main looper lets the fragment transaction run, so findFragmentById can find
        // the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) options.getSupportFragmentManager()
                .findFragmentById(ResourceIdTable.debug_options_container);
        EditTextPreference contentServer = fragment.findPreference("ContentServerUrlKey");

        // setText persists the value under ContentServerUrlKey, the key other tests write
        // directly, and ContentServerConfig reads it back.
        contentServer.setText("http://localhost:8765");

        assertEquals("http://localhost:8765", ContentServerConfig.INSTANCE.getContentServerEnvironment(app));
    }
}
