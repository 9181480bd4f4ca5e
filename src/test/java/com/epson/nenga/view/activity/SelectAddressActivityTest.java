/*
 * Exercises SelectAddressActivity against a fresh ContactDatabase: delete after select-all, group
 * assignment through ContactSelectDialogFragment, opening a row for editing, and refusing more
 * than forty selected. setUp clears the database singleton and the static sharedHelper, so each
 * test starts with an empty book. Contacts are inserted before start() builds the activity, and
 * waitForList lets the list's background load land before anything is clicked. The static helpers
 * contact and clickDialogButton are package-visible, and ReadAddressActivityTest uses
 * clickDialogButton.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContactDatabase;
import com.epson.nenga.model.Contact;
import res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {
    private ContactDatabase db;

    /**
     * Every contact gets the same postcode, address and 様 honorific, with empty lists, so tests
     * vary only the names; the signature family names are set separately.
     */
    public static Contact contact(String family, String name, String furigana) {
        Contact c = new Contact(0, "1000001", "東京都千代田区千代田1-1", "", name, furigana, family, "様",
                new ArrayList<>(), new ArrayList<>());
        c.setSignatureFamilyName(new ArrayList<>());
        return c;
    }

    /** Lets the list's background load finish and its result reach the main thread. */
    static void waitForList(SelectAddressActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.addressListView);
        // Polls up to 100 times at 50 ms, about five seconds, until the adapter appears. The extra
        // sleep and idle let a reload that replaces an existing adapter settle, as after a delete.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialogButton(int which) {
        // Takes the latest dialog, so the caller must have just opened the one it means; the idle
        // runs whatever the click posts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        ContactDatabase.instance = null;
        db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        // sharedHelper is static and outlives each activity, so it is reset along with the
        // database.
        SelectAddressActivity.sharedHelper.reset();
    }

    private SelectAddressActivity start() throws InterruptedException {
        SelectAddressActivity activity = Robolectric.buildActivity(SelectAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class)).setup().get();
        waitForList(activity);
        return activity;
    }

    @Test
    public void selectAllThenDeleteEmptiesTheBook() throws Exception {
        db.insertContact(contact("山田", "太郎", "ヤマダ タロウ"));
        db.insertContact(contact("佐藤", "花子", "サトウ ハナコ"));
        SelectAddressActivity activity = start();
        activity.findViewById(R.id.selectAllLayout).performClick();
        // After select-all, iconFull is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iconFull).getVisibility());

        activity.findViewById(R.id.deleteButton).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The delete reloads the list in the background, so the test waits again before counting.
        waitForList(activity);
        assertEquals(0, db.countContacts());
        // Emptying the book leaves the screen open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void groupPickedInTheDialogIsGivenToTheSelection() throws Exception {
        db.insertContact(contact("山田", "太郎", "ヤマダ タロウ"));
        SelectAddressActivity activity = start();
        activity.findViewById(R.id.selectAllLayout).performClick();
        activity.findViewById(R.id.assignGroupButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContactSelectDialogFragment dialog = (ContactSelectDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = dialog.getDialog().findViewById(app.res2.ResourceIdTable.item_list);
        // Nothing lays out the dialog's RecyclerView, so it is measured and laid out by hand;
        // without this, getChildAt would have no children to return.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        list.getChildAt(2).performClick();
        waitForList(activity);
        // Tapping the third row of the group list assigns group ID 2 to the selected contact.
        assertEquals(Integer.valueOf(2), ((Contact) db.listAllContactsSorted().get(0)).getGroupID());
    }

    @Test
    public void tappedRowOpensTheContactForEditing() throws Exception {
        db.insertContact(contact("山田", "太郎", "ヤマダ タロウ"));
        SelectAddressActivity activity = start();
        ListView list = activity.findViewById(R.id.addressListView);
        // Row 0 is the group/kana header, row 1 the contact.
        list.getAdapter().getView(1, null, list).findViewById(app.res2.ResourceIdTable.contact_layout).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("山田", ((Contact) edit.getSerializableExtra("PUT_CONTACT")).getFamilyName());
    }

    @Test
    public void moreThanFortySelectedIsRefused() throws Exception {
        // 41 contacts, one more than the limit, so select-all goes past it. The refusal message
        // must mention 40, and no activity may start.
        for (int i = 0; i < 41; i++) {
            db.insertContact(contact("山田", "太郎" + i, "ヤマダ"));
        }
        SelectAddressActivity activity = start();
        activity.findViewById(R.id.selectAllLayout).performClick();
        activity.findViewById(R.id.saveTemplateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("40"));
    }
}
