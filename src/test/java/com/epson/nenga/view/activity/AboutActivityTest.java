/*
 * Test that AboutActivity shows the content versions stored through PrefsStore under
 * "template_version" and "postalcode_version". Each version appears after its own label, and the
 * back button finishes the activity.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.PrefsStore;
import app.res2.ResourceIdTable;

/** About shows the versions of the installed content. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheInstalledContentVersions() {
        // The versions are stored before the activity is built, so they are in place when setup()
        // takes it through create and resume.
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication());
        store.putString2("template_version", "2026-11-01");
        store.putString2("postalcode_version", "2026-10-01");

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("テンプレート: 2026-11-01", ((TextView) about.findViewById(ResourceIdTable.templates_version_text)).getText().toString());
        assertEquals("郵便番号データ: 2026-10-01", ((TextView) about.findViewById(ResourceIdTable.postal_code_version_text)).getText().toString());
        // The back button finishes the activity rather than leaving it open.
        about.findViewById(ResourceIdTable.back_button).performClick();
        assertTrue(about.isFinishing());
    }
}
