/*
 * Fills a fresh ContactDatabase with four contacts and checks what listFilteredContacts returns as
 * each filter of the shared FilterState is set. The filters are read from
 * SelectAddressActivity.sharedHelper, a static object, so the test resets it before each case and
 * again at the end.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import app.filter.FilterState;
import app.filter.GroupFilter;
import app.filter.MourningFilter;
import app.filter.ReceivingFilter;
import app.filter.SendingFilter;
import app.util.AppConstants;

import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;
import com.epson.nenga.view.activity.SelectAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ContactDatabaseFilterTest {
    private ContactDatabase db;

    /**
     * Every contact gets the same address and first name. A year of 0 leaves the contact with no
     * history; any other year gives it one history entry for that year with the three flags.
     */
    static Contact contact(String family, Integer group, int year, boolean mourning, boolean sent, boolean received) {
        Contact c = new Contact(0, "1000001", "東京都千代田区", "", "太郎", "", family, "様",
                new ArrayList<>(), new ArrayList<>());
        c.setSignatureFamilyName(new ArrayList<>());
        c.setGroupID(group);
        if (year != 0) {
            ContactHistory h = new ContactHistory(0);
            h.setYear(year);
            h.setMourning(mourning);
            h.setSending(sent);
            h.setReceiving(received);
            c.addHistory(h);
        }
        return c;
    }

    private String families() {
        StringBuilder sb = new StringBuilder();
        // Family names are single characters, so the joined string names exactly the contacts that
        // passed, in list order.
        for (Object o : (Vector) db.listFilteredContacts()) {
            sb.append(((Contact) o).getFamilyName());
        }
        return sb.toString();
    }

    @Before
    public void setUp() {
        // Clearing the singleton keeps getInstance from returning the instance of an earlier test.
        ContactDatabase.instance = null;
        db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
        int year = AppConstants.getCurrentYear();
        db.insertContact(contact("喪", null, year, true, false, false));
        db.insertContact(contact("送", 1, year, false, true, true));
        db.insertContact(contact("昨", 1, year - 1, false, true, true));
        db.insertContact(contact("無", null, 0, false, false, false));
    }

    @Test
    public void eachFilterKeepsOnlyMatchingContacts() {
        FilterState filter = SelectAddressActivity.sharedHelper;
        filter.reset();
        assertEquals(4, db.listFilteredContacts().size());

        filter.groupFilter = GroupFilter.Group2;
        assertEquals(2, db.listFilteredContacts().size());
        filter.groupFilter = GroupFilter.NoSelect;
        assertEquals(2, db.listFilteredContacts().size());

        filter.reset();
        filter.mourningFilter = MourningFilter.Mourn;
        assertEquals("喪", families());
        filter.mourningFilter = MourningFilter.ExceptMourn;
        assertEquals(3, db.listFilteredContacts().size());

        filter.reset();
        filter.sendingFilter = SendingFilter.NotSend;
        // Three of the four pass; 送 is the only contact marked sent in the current year.
        assertEquals(3, db.listFilteredContacts().size());

        filter.reset();
        filter.receivingFilter = ReceivingFilter.ThisYear;
        assertEquals("送", families());
        // The year decides: 送 and 昨 carry the same flags and differ only in year.
        filter.receivingFilter = ReceivingFilter.LastYear;
        assertEquals("昨", families());
        // Leaves the static filter cleared for later tests.
        filter.reset();
    }
}
