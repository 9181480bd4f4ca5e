/*
 * Imports the phone's contacts into the app's address book through ReadAddressActivity.
 * PhoneContacts is registered under the contacts authority and answers two query shapes: the
 * contact list, and one contact's data rows. The test waits for the list, checks the kana index,
 * imports both people and checks how they are stored. It then reads again with both already in the
 * book, answers the duplicate dialog by importing duplicates too, and expects the book to double
 * to four.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.data.ContactDatabase;
import app.res2.ResourceIdTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadAddressActivityTest {
    /** The phone's contacts (the host's): one with a home address, one without. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Columns per person: id, lookup key, display name, given name, family name, phonetic
         * name, postal code, region, city, street; the second person has no address.
         */
        static final String[][] PEOPLE = {
                {"1", "k1", "山田 太郎", "太郎", "山田", "ヤマダ タロウ", "100-0005", "東京都", "千代田区", "丸の内1-1"},
                {"2", "k2", "佐藤 花子", "花子", "佐藤", "サトウ ハナコ", null, null, null, null}};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A one-segment path lists everyone. Any longer path is a per-contact data query whose
            // fourth segment is the id, so id 2 reads PEOPLE[1].
            if (uri.getPathSegments().size() == 1) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "lookup", "display_name", "phonetic_name"});
                for (String[] p : PEOPLE) c.addRow(new Object[]{Long.parseLong(p[0]), p[1], p[2], p[5]});
                return c;
            }
            String[] p = PEOPLE[Integer.parseInt(uri.getPathSegments().get(3)) - 1];
            // ContactsContract.Data columns: a name row carries display, given and family name in
            // data1 to data3. A postal row carries type 1 (home) in data2, street in data4, city
            // in data7, region in data8 and postcode in data9.
            MatrixCursor c = new MatrixCursor(new String[]{"mimetype", "data1", "data2", "data3", "data4", "data6", "data7", "data8", "data9", "phonetic_name"});
            c.addRow(new Object[]{"vnd.android.cursor.item/name", p[2], p[3], p[4], null, null, null, null, null, p[5]});
            // With no postcode, a person yields only the name row, as 佐藤 does.
            if (p[6] != null) {
                c.addRow(new Object[]{"vnd.android.cursor.item/postal-address_v2", null, 1, null, p[9], null, p[8], p[7], p[6], null});
            }
            return c;
        }

        /**
         * The reader only queries, so these return empty answers.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Waits, as the user does, until the loading dialog is gone and the phone's contacts are listed. */
    private static void waitUntilListed() {
        // The dialog is captured before waiting, so the wait follows the loading dialog even if
        // another dialog appears later.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.epson.nenga.print.PrintTestSupport.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void phoneContactsImportIntoTheBook() throws Exception {
        // Clearing the singleton gives this test a new ContactDatabase instead of one filled by an
        // earlier test.
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The provider and the permission must be in place before the activity is built, because
        // setup() starts the read.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        ReadAddressActivity activity = Robolectric.buildActivity(ReadAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadAddressActivity.class)).setup().get();
        waitUntilListed();
        // the kana index beside the list, one cell a reading row, each taking the list there
        android.view.ViewGroup index = activity.findViewById(ResourceIdTable.index_bar);
        // One label per reading row: サトウ gives さ and ヤマダ gives や, so the labels join to "さや".
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < index.getChildCount(); i++) {
            labels.append(((android.widget.TextView) index.getChildAt(i)).getText());
            assertEquals(true, index.getChildAt(i).hasOnClickListeners());
        }
        assertEquals("さや", labels.toString());
        // Clicks z3, then D, then confirms the dialog; afterwards SelectAddressActivity must have
        // started and both people must be stored.
        activity.findViewById(ResourceIdTable.z3).performClick();
        activity.findViewById(ResourceIdTable.D).performClick();
        SelectAddressActivityTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SelectAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Both people are stored, including the one with no address.
        assertEquals(2, db.countContacts());
        StringBuilder stored = new StringBuilder();
        for (Object o : db.listAllContactsSorted()) {
            com.epson.nenga.model.Contact c = (com.epson.nenga.model.Contact) o;
            stored.append(c.getFamilyName()).append(c.getZipCode()).append(c.getAddress1()).append(';');
        }
        // The stored postcode has no hyphen, and address1 holds region, city and street together:
        // 山田 + 1000005 + 東京都千代田区丸の内1-1.
        assertEquals(true, stored.toString().contains("山田1000005東京都千代田区丸の内1-1;"));

        // read again, both are in the book: the user is asked what to do with them, and imports them as well
        ReadAddressActivity again = Robolectric.buildActivity(ReadAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadAddressActivity.class)).setup().get();
        waitUntilListed();
        again.findViewById(ResourceIdTable.z3).performClick();
        again.findViewById(ResourceIdTable.D).performClick();
        // Idling the main looper shows the duplicate dialog that the click queued, so it can be
        // found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog options = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("住所録に登録済みの宛名があります",
                ((android.widget.TextView) options.findViewById(ResourceIdTable.title_text)).getText().toString());
        android.widget.ListAdapter items = options.getListView().getAdapter();
        assertEquals("重複する宛名は取り込まない / 重複する宛名を上書きする / 重複する宛名も取り込む",
                items.getItem(0) + " / " + items.getItem(1) + " / " + items.getItem(2));
        // Item 2 imports duplicates too, so both people are added again: 2 + 2 = 4.
        shadowOf(options).clickOnItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, db.countContacts());
    }
}
