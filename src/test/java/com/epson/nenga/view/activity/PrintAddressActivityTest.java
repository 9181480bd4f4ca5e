/*
 * Checks the address-side print screen. With a printer selected and contacts stored, tapping print
 * starts the print-process screen with the same page image paths, and exactly one CSV backup of
 * the address book is written. A print result of two sheets times two copies adds one sending
 * history, for the current year, to each contact passed in. Pages are blank JPEGs in the cache
 * directory. The tests poll with PrintTestSupport.waitFor for both the started screen and the
 * backup file.
 */
package com.epson.nenga.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;
import com.epson.nenga.print.PrintTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import app.data.ContactDatabase;
import app.res2.ResourceIdTable;
import app.util.AppConstants;
import app.util.PostcardType;

/** The address side: each contact's page goes on to the print process, and the contacts are backed up. */
@RunWith(RobolectricTestRunner.class)
public class PrintAddressActivityTest {
    @Test
    public void printSendsOnePagePerContactAndBacksUpTheContacts() throws IOException {
        // A printer is selected before the screen opens.
        PrintTestSupport.selectPrinter();
        // Two contacts with the same family name, stored before the screen reads them.
        for (String name : new String[]{"一郎", "花子"}) {
            Contact contact = new Contact();
            contact.setFamilyName("山田");
            contact.setName(name);
            ContactDatabase.getInstance(RuntimeEnvironment.getApplication()).insertContact(contact);
        }
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // One blank 100 by 148 JPEG per contact, standing as that contact's rendered address
            // page.
            File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contact" + i + ".jpg");
            ImageIO.write(new BufferedImage(100, 148, BufferedImage.TYPE_INT_RGB), "jpg", page);
            pages.add(page.getPath());
        }
        // The page paths go in as ADDRESS_DATA, IS_SENDER_ONLY is false, and the postcard type is
        // the integer value of NEW_YEAR.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrintAddressActivity.class)
                .putExtra("ADDRESS_DATA", pages)
                .putExtra("IS_SENDER_ONLY", false)
                .putExtra("POSTCARD_TYPE", PostcardType.NEW_YEAR.getValue());
        PrintAddressActivity screen = Robolectric.buildActivity(PrintAddressActivity.class, open).setup().get();
        // Running pending main-looper tasks lets the screen finish its layout before the view
        // bounds are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the setting row: printer name, paper size and paper type, one under another
        android.view.View name = screen.findViewById(ResourceIdTable.printer_name_text);
        android.view.View size = screen.findViewById(ResourceIdTable.paper_size_text);
        android.view.View type = screen.findViewById(ResourceIdTable.paper_type_text);
        // The three setting texts have a height and are stacked with no overlap: each bottom is at
        // or above the next top.
        assertTrue(name.getHeight() > 0 && name.getBottom() <= size.getTop() && size.getBottom() <= type.getTop());

        screen.findViewById(ResourceIdTable.print_layout).performClick();
        // Print starts the next screen after a delay, so the test polls until a request is queued.
        PrintTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PrintProcessActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page list passes on unchanged, in the same order.
        assertEquals(pages, started.intent.getStringArrayListExtra("ADDRESS_DATA"));
        File backups = new File(AppConstants.getAddressBookBackupDir(RuntimeEnvironment.getApplication()));
        // The backup is checked separately, polling until the directory holds exactly one file.
        PrintTestSupport.waitFor(() -> backups.list() != null && backups.list().length == 1);
        assertTrue(backups.list()[0].endsWith(".csv"));
    }

    @Test
    public void twoCopiesOfTwoSheetsMarkBothContactsAsSent() throws IOException {
        PrintTestSupport.selectPrinter();
        ContactDatabase db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<String> pages = new ArrayList<>();
        for (String name : new String[]{"一郎", "花子"}) {
            Contact contact = new Contact();
            contact.setFamilyName("山田");
            contact.setName(name);
            db.insertContact(contact);
            File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
            ImageIO.write(new BufferedImage(100, 148, BufferedImage.TYPE_INT_RGB), "jpg", page);
            pages.add(page.getPath());
        }
        // Reread from the database so that each contact carries the id given on insert, which the
        // history lookup below uses.
        ArrayList<Contact> contacts = new ArrayList<Contact>(db.listAllContactsSorted());
        // PRINT_CONTACTS names the contacts whose histories the print result updates;
        // IS_SENDER_ONLY is not set in this test.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrintAddressActivity.class)
                .putExtra("ADDRESS_DATA", pages)
                .putExtra("PRINT_CONTACTS", contacts)
                .putExtra("POSTCARD_TYPE", PostcardType.NEW_YEAR.getValue());
        PrintAddressActivity screen = Robolectric.buildActivity(PrintAddressActivity.class, open).setup().get();
        screen.findViewById(ResourceIdTable.print_layout).performClick();
        File backups = new File(AppConstants.getAddressBookBackupDir(RuntimeEnvironment.getApplication()));
        // Waits for both the queued print request and the single backup file before any result is
        // delivered.
        PrintTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null
                && backups.list() != null && backups.list().length == 1);

        // The result goes against the intent the screen started, so its request code reaches the
        // screen, with 2 sheets and 2 copies as extras.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 4,
                new Intent().putExtra("PRINT_SHEETS", 2).putExtra("PRINT_COPIES", 2));

        // Each contact gets exactly one history row, not one per sheet or copy. It is dated the
        // current year and marked as sent.
        for (Contact contact : contacts) {
            ArrayList<ContactHistory> histories = db.findHistoryByContactId(contact.getId());
            assertEquals(1, histories.size());
            assertEquals(AppConstants.getCurrentYear(), histories.get(0).getYear());
            assertTrue(histories.get(0).isSending());
        }
    }
}
