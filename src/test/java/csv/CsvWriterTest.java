/*
 * Round-trip tests for contact CSV files. Each test builds a fresh ContactDatabase on a
 * Robolectric activity and writes its contacts to a cache file with CsvWriter. It then deletes
 * them and reads the file back through importFile, which runs CsvImport and ContactImporter. The
 * contact read back is compared field by field; one test imports a hand-written file instead.
 */
package csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.contact.ErrorCode;
import app.csv.CsvImport;
import app.data.ContactDatabase;
import app.glyph.ContactImporter;
import app.util.AppConstants;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CsvWriterTest {
    @Test
    public void exportThenImportGivesTheSameContact() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the static instance makes getInstance build a database for this activity rather
        // than return one made in an earlier test.
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(activity);
        // Address2 holds a quote and a comma, so the export must quote and escape it for the row
        // to read back intact.
        Contact c = new Contact(0, "3920001", "長野県諏訪市大和3-3-5", "ビル\"A\",2F", "太郎", "スワ タロウ", "諏訪", "先生",
                new ArrayList<>(Arrays.asList("花子")), new ArrayList<>(Arrays.asList("様")));
        c.setSignatureFamilyName(new ArrayList<>(Arrays.asList("")));
        c.setCompanyName("諏訪精工");
        c.setGroupID(2);
        ContactHistory h = new ContactHistory(0);
        h.setYear(AppConstants.getCurrentYear());
        h.setSending(true);
        c.addHistory(h);
        db.insertContact(c);

        File file = new File(activity.getCacheDir(), "export.csv");
        new CsvWriter().write(activity, file.getPath());
        // The database is now empty, so the contact read at get(0) after the import can only come
        // from the file.
        db.deleteContact((Contact) db.listAllContactsSorted().get(0));

        importFile(activity, file);

        Contact back = (Contact) db.listAllContactsSorted().get(0);
        // The half-width space in the furigana is expected back as an ideographic space (U+3000);
        // every other string must come back unchanged.
        assertEquals(Arrays.asList("3920001", "長野県諏訪市大和3-3-5", "ビル\"A\",2F", "諏訪", "太郎", "スワ\u3000タロウ", "先生", "諏訪精工", "花子", "様"),
                Arrays.asList(back.getZipCode(), back.getAddress1(), back.getAddress2(), back.getFamilyName(), back.getName(),
                        back.getFurigana(), back.getTitleName(), back.getCompanyName(), back.getSignatureName().get(0),
                        back.getSignatureTitleName().get(0)));
        assertEquals(Integer.valueOf(2), back.getGroupID());
        assertEquals(true, back.findHistory(AppConstants.getCurrentYear()).isSending());
    }

    @Test
    public void nonNumericGroupIdImportsWithoutGroup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(activity);
        File file = new File(activity.getCacheDir(), "group.csv");
        // The header names the columns by their Japanese titles, and the group ID cell holds text
        // rather than a number.
        Files.write(file.toPath(), "姓,名,グループID,グループ名\r\n山田,太郎,abc,友人\r\n".getBytes(StandardCharsets.UTF_8));

        importFile(activity, file);

        assertEquals(1, db.countContacts());
        Contact back = (Contact) db.listAllContactsSorted().get(0);
        assertEquals("山田", back.getFamilyName());
        // The row is still imported with no group, and the import as a whole still reports
        // NoError.
        assertNull(back.getGroupID());
    }

    @Test
    public void lineBreakInCompanyNameReimportsAsOneContact() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactDatabase.instance = null;
        ContactDatabase db = ContactDatabase.getInstance(activity);
        Contact c = new Contact(0, "3920001", "長野県諏訪市大和3-3-5", "ビル2F", "太郎", "スワ タロウ", "諏訪", "様",
                new ArrayList<>(), new ArrayList<>());
        // The line break must not split the row: the test expects one contact back, with the break
        // read as a space and the later columns still in place.
        c.setCompanyName("諏訪精工\n本社");
        c.setDepartmentName("総務部");
        db.insertContact(c);

        File file = new File(activity.getCacheDir(), "export.csv");
        new CsvWriter().write(activity, file.getPath());
        db.deleteContact((Contact) db.listAllContactsSorted().get(0));

        importFile(activity, file);

        assertEquals(1, db.countContacts());
        Contact back = (Contact) db.listAllContactsSorted().get(0);
        assertEquals(Arrays.asList("諏訪精工 本社", "総務部", "ビル2F", "諏訪"),
                Arrays.asList(back.getCompanyName(), back.getDepartmentName(), back.getAddress2(), back.getFamilyName()));
    }

    private static void importFile(Activity activity, File file) {
        // Robolectric's MimeTypeMap knows no extensions until they are added, so the .csv mapping
        // is registered before CsvImport opens the file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("csv", "text/csv");
        CsvImport csv = new CsvImport(activity, Uri.fromFile(file));
        assertEquals(ErrorCode.NoError, csv.load());
        // Both the load and the import must report NoError, or the test fails here.
        assertEquals(ErrorCode.NoError, new ContactImporter().importContacts(activity, "import", csv.getFieldMap(), false));
    }
}
