/*
 * Inserts two contacts whose current-year histories differ only in the mourning flag. The test
 * then picks the mourning-only option on the filter screen and applies it. The choice must land in
 * the static SelectAddressActivity.sharedHelper and narrow the database's filtered list to the
 * single mourning contact. Because sharedHelper is static, it is reset before and after the test
 * so the filter does not carry into other tests.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.data.ContactDatabase;
import app.filter.MourningFilter;
import app.res2.ResourceIdTable;
import app.util.AppConstants;

import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddressFilterActivityTest {
    @Test
    public void mourningFilterAppliedToTheList() {
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        SelectAddressActivity.sharedHelper.reset();
        // One contact per flag value, each with a single history entry for the current year, so
        // the filter has one of each to separate.
        for (boolean mourning : new boolean[]{true, false}) {
            Contact c = SelectAddressActivityTest.contact(mourning ? "喪中" : "通常", "太郎", "");
            ContactHistory h = new ContactHistory(0);
            h.setYear(AppConstants.getCurrentYear());
            h.setMourning(mourning);
            c.addHistory(h);
            db.insertContact(c);
        }
        Activity activity = Robolectric.buildActivity(AddressFilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressFilterActivity.class)).setup().get();
        ListView list = activity.findViewById(ResourceIdTable.filterList);
        // The mourning row (second), then its first option: mourning only.
        list.getAdapter().getView(1, null, list).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Position 0 is the dialog's first option. The looper is drained afterwards so the choice
        // is handled before apply is pressed.
        choice.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(ResourceIdTable.applyButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(MourningFilter.Mourn, SelectAddressActivity.sharedHelper.mourningFilter);
        // Only the mourning contact passes, so exactly one row is left and its family name
        // identifies it.
        assertEquals(1, db.listFilteredContacts().size());
        assertEquals("喪中", ((Contact) db.listFilteredContacts().get(0)).getFamilyName());
        SelectAddressActivity.sharedHelper.reset();
    }
}
