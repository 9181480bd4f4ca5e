/*
 * Checks that the file reader opens the system document picker as soon as it starts. When a file
 * is picked, it hands the file's URI to the address editor with "DATA" set to "fromButton", then
 * finishes.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileReaderActivityTest {
    @Test
    public void pickedFileIsHandedToTheImporter() {
        FileReaderActivity activity = Robolectric.buildActivity(FileReaderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FileReaderActivity.class)).setup().get();
        // The picker request is made during setup, before any user action.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // The system picker's answer (the host's).
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // receiveResult looks up the picker's request code from this intent and delivers the
        // picked URI as the result data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picked.toString(), next.getStringExtra("FILE_URI"));
        // This marker is what separates an import started here from a file shared from outside,
        // which EditAddressActivityTest shows going to the licence screen first.
        assertEquals("fromButton", next.getStringExtra("DATA"));
        assertTrue(activity.isFinishing());
    }
}
