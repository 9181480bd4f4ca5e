/*
 * Drives the add-contact screen end to end. With every field empty the save button is not
 * clickable. A postcode lookup fills the first address line. Once the names and the mourning
 * switch are set, saving returns result code 2 with a true "key" extra and stores a contact whose
 * current-year history is marked mourning. The database singleton and the screen's static
 * edit-mode flag are reset first, so nothing left by earlier tests is used.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import app.data.ContactDatabase;
import app.util.AppConstants;
import com.epson.nenga.model.Contact;
import res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {
    @Test
    public void postcodeLookupThenSaveStoresTheContact() throws Exception {
        // Clearing the static instance makes getInstance build a new database for this test's
        // application instead of reusing one from an earlier test.
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The flag is static, so it is set explicitly; false makes the screen add a new contact,
        // which the save assertions depend on.
        AddContactActivity.isEditMode = false;
        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddContactActivity.class)).setup().get();
        // Nothing filled in: saving is off.
        assertFalse(activity.findViewById(R.id.btSave).isClickable());

        ((EditText) activity.findViewById(R.id.editZipCode)).setText("1000001");
        // The lookup result arrives asynchronously. The loop sleeps 20 ms and drains the main
        // looper up to 100 times, about 2 s in all, and stops as soon as the field has text.
        activity.findViewById(R.id.imageButtonMagnifier).performClick();
        EditText address1 = activity.findViewById(R.id.editAddress1);
        for (int i = 0; i < 100 && address1.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("東京都千代田区千代田", address1.getText().toString());

        ((EditText) activity.findViewById(R.id.editfamilyName)).setText("山田");
        ((EditText) activity.findViewById(R.id.editNameFirst)).setText("太郎");
        ((SwitchCompat) activity.findViewById(R.id.IDL_kotoshi).findViewById(R.id.IDB_mochuukaikomi)).setChecked(true);
        // Family name, first name and the mourning switch on this year's section are all that is
        // filled in before saving becomes clickable.
        assertTrue(activity.findViewById(R.id.btSave).isClickable());
        activity.findViewById(R.id.btSave).performClick();

        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("key", false));
        Contact saved = (Contact) db.listAllContactsSorted().get(0);
        assertEquals("1000001", saved.getZipCode());
        assertEquals("山田", saved.getFamilyName());
        assertTrue(saved.findHistory(AppConstants.getCurrentYear()).isMourning());
    }
}
