/*
 * Reads every contact through listAllContactsSorted and turns it into a row of FIELD_COUNT cells
 * indexed by AddressBookField ordinals. toCells fills the single fields, and putHistory and
 * putList fill the multi-column groups. writeLine then quotes and joins the cells, so every row is
 * as wide as the header, and data a contact lacks becomes an empty string.
 */
package csv;

import android.content.Context;

import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.contact.AddressBookField;
import app.data.ContactDatabase;
import app.util.AppConstants;

/**
 * Writes the whole address book as a CSV file: a header of the app's own field labels
 * (AddressBookField, the non-temporary ones, in declaration order), then one contact a line.
 * The file is UTF-8 with a byte order mark, so the app's file import reads it back.
 */
public class CsvWriter {
    /**
     * Columns cover ordinals 0 through NickTitleName5, so any field declared after it appears in
     * neither the header nor the rows.
     */
    private static final int FIELD_COUNT = AddressBookField.NickTitleName5.ordinal() + 1;

    /** A write that fails leaves no file (the caller tells the user the file is missing). */
    public void write(Context context, String path) {
        ContactDatabase db = ContactDatabase.getInstance(context);
        Vector contacts = db.listAllContactsSorted();
        File file = new File(path);
        File dir = file.getParentFile();
        // If the folders cannot be made, FileOutputStream throws FileNotFoundException, an
        // IOException, which the catch below handles.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // try-with-resources closes the writer before the catch runs, so the partly written file
        // can be deleted.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writeAll(out, contacts);
        } catch (IOException e) {
            file.delete();
        }
    }

    private void writeAll(Writer out, Vector contacts) throws IOException {
        out.write('\uFEFF');
        List<String> header = new ArrayList<>();
        for (int i = 0; i < FIELD_COUNT; i++) {
            header.add(AddressBookField.values()[i].label());
        }
        writeLine(out, header);
        for (Object item : contacts) {
            writeLine(out, toCells((Contact) item));
        }
    }

    private List<String> toCells(Contact contact) {
        String[] cells = new String[FIELD_COUNT];
        cells[AddressBookField.FamilyName.ordinal()] = contact.getFamilyName();
        cells[AddressBookField.FirstName.ordinal()] = contact.getName();
        cells[AddressBookField.Furigana.ordinal()] = contact.getFurigana();
        cells[AddressBookField.TitleName.ordinal()] = contact.getTitleName();
        cells[AddressBookField.Postcode.ordinal()] = contact.getZipCode();
        cells[AddressBookField.Address1.ordinal()] = contact.getAddress1();
        cells[AddressBookField.Address2.ordinal()] = contact.getAddress2();
        cells[AddressBookField.CompanyName.ordinal()] = contact.getCompanyName();
        cells[AddressBookField.DepartmentName.ordinal()] = contact.getDepartmentName();
        cells[AddressBookField.PositionName.ordinal()] = contact.getPositionName();
        // Group ID and group name are written together, both only when the ID is non-null.
        if (contact.getGroupID() != null) {
            cells[AddressBookField.GroupID.ordinal()] = String.valueOf(contact.getGroupID());
            cells[AddressBookField.GroupName.ordinal()] = contact.getGroupName();
        }
        // Only the current year Y and Y - 1 are exported, into the ThisYear and LastYear groups.
        putHistory(cells, contact, AppConstants.getCurrentYear(), AddressBookField.ThisYear);
        putHistory(cells, contact, AppConstants.getCurrentYear() - 1, AddressBookField.LastYear);
        putList(cells, contact.getSignatureFamilyName(), AddressBookField.NickFamilyName1);
        putList(cells, contact.getSignatureName(), AddressBookField.NickFirstName1);
        putList(cells, contact.getSignatureTitleName(), AddressBookField.NickTitleName1);
        List<String> row = new ArrayList<>();
        for (String cell : cells) {
            row.add(cell == null ? "" : cell);
        }
        return row;
    }

    // The year cell, then its mourning/sent/received flags in the three columns after it.
    private void putHistory(String[] cells, Contact contact, int year, AddressBookField yearField) {
        ContactHistory history = contact.findHistory(year);
        if (history == null) {
            return;
        }
        // Each year column must be followed by its three flag columns in this order; a year with
        // no history leaves all four empty, and flags print as true or false.
        int i = yearField.ordinal();
        cells[i] = String.valueOf(year);
        cells[i + 1] = String.valueOf(history.isMourning());
        cells[i + 2] = String.valueOf(history.isSending());
        cells[i + 3] = String.valueOf(history.isReceiving());
    }

    private void putList(String[] cells, List<String> values, AddressBookField first) {
        if (values == null) {
            return;
        }
        // At most five values go into the consecutive columns starting at first; seven names fill
        // five columns and the last two are dropped.
        for (int i = 0; i < values.size() && i < 5; i++) {
            cells[first.ordinal() + i] = values.get(i);
        }
    }

    private void writeLine(Writer out, List<String> cells) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            if (i > 0) {
                line.append(',');
            }
            String cell = cells.get(i);
            // A cell is quoted only when it holds a comma, quote or line break, and inner quotes
            // are doubled, so a"b becomes "a""b".
            if (cell.indexOf(',') >= 0 || cell.indexOf('"') >= 0
                    || cell.indexOf('\n') >= 0 || cell.indexOf('\r') >= 0) {
                line.append('"').append(cell.replace("\"", "\"\"")).append('"');
            } else {
                line.append(cell);
            }
        }
        // Every line, the last one included, ends in CRLF.
        line.append("\r\n");
        out.write(line.toString());
    }
}
