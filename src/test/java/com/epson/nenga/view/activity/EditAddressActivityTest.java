/*
 * Checks that a CSV file handed to the address editor from outside, without the "fromButton"
 * marker, sends the user to the licence screen first. No contact is imported yet.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.data.ContactDatabase;
import com.epson.mobilephone.common.license.LicenseTopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {
    @Test
    public void sharedFileGoesThroughTheLicenceScreenFirst() throws Exception {
        // Clearing the singleton makes getInstance build a database for this test's application,
        // instead of reusing one left by an earlier test.
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        File csv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.csv");
        try (FileOutputStream out = new FileOutputStream(csv)) {
            // A header row and one contact row, with CRLF line ends, written as UTF-8.
            out.write("姓,名\r\n山田,太郎\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // A file handed over from outside (no "fromButton").
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class);
        intent.putExtra("FILE_URI", Uri.fromFile(csv).toString());
        EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        // Gives main-thread work time to run, using the helper in AddressManageActivityTest.
        AddressManageActivityTest.waitMain(500);
        assertEquals(LicenseTopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An empty database shows the row was held back while the licence screen is pending.
        assertEquals(0, db.countContacts());
    }
}
