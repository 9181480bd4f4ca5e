/*
 * Stores an address book in a local SQLite database: contacts with postal address, names,
 * signature fields and company fields, per-year history flags, groups, kana index rows, a scratch
 * table of temporary contacts and a postal-code lookup table. When no database file exists, the
 * bundled file is copied from the app assets, and the helper's create and upgrade callbacks bring
 * the schema to version 5. Read methods join contacts with their group name and index row, attach
 * history lists built from one scan of history_contact, and read contact columns by fixed
 * position. List filters come from the shared selection helper and become SQL fragments appended
 * to a query over this year's and last year's history. Almost every method takes the database from
 * the helper and closes it before returning.
 */
package app.data;

import app.glyph.ImageUtils;
import app.util.AppConstants;
import app.filter.GroupFilter;
import app.filter.MourningFilter;
import app.filter.ReceivingFilter;
import app.filter.SendingFilter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.epson.nenga.model.Contact;
import com.epson.nenga.model.ContactHistory;
import com.epson.nenga.model.GroupIndex;
import com.epson.nenga.model.Ken;
import com.epson.nenga.view.activity.AddContactActivity;
import com.epson.nenga.view.activity.SelectAddressActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

public class ContactDatabase extends SQLiteOpenHelper {

    /**
     * Shared helper, created lazily by getInstance; the Context of the first call is the one it
     * keeps.
     */
    public static ContactDatabase instance;

    /**
     * Calls prepareDatabase right after the helper is set up, before the helper opens anything, so
     * the create and upgrade callbacks run against the copied file rather than an empty one.
     */
    public ContactDatabase(Context context, String name, int version) {
        super(context, name, null, version);
        // Copies the bundled database from the assets on first use
        prepareDatabase(context);
    }

    /**
     * Target of the asset copy inside the app data directory; prepareDatabase checks existence
     * through Context.getDatabasePath with the same file name, so both must keep naming the same
     * file.
     */
    private static String getDatabaseFilePath(Context context) {
        return context.getApplicationInfo().dataDir + "/databases/EpsonData.db";
    }

    /**
     * Returns the first character that is neither an ASCII space nor the ideographic space U+3000,
     * as a one-character string, or "" when the text is empty or all blanks; for example a
     * full-width space, an ASCII space and then "abc" skips two positions and yields "a", which
     * insertContact upper-cases to "A" for first_char.
     */
    private String firstCharOf(String text) {
        int startIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ' ' && text.charAt(i) != '\u3000') {
                startIndex = i;
                break;
            }
        }
        return startIndex >= 0 ? text.substring(startIndex, startIndex + 1) : "";
    }

    /**
     * A contact whose LEFT JOIN found no group row gets the shared default label instead of null,
     * the same label getGroupNamesWithDefault appends to the group choices.
     */
    private String groupNameOrDefault(String name) {
        return name != null ? name : AddContactActivity.defaultGroupLabel;
    }

    /**
     * Returns the single shared helper, creating it on the first call with schema version 5; later
     * calls ignore their Context argument.
     */
    public static ContactDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ContactDatabase(context, "EpsonData.db", 5);
        }
        return instance;
    }

    /**
     * Base SELECT for the history-aware lists: two CTEs take the history_contact rows of the
     * previous and the current year from AppConstants.getCurrentYear, and each contact is LEFT
     * JOINed to its index row by first_char, to its group name and to both year rows, so filter
     * clauses can test L.* and T.* columns. A contact with no row for a year gets NULL in that
     * year's columns. C.* comes first so the contacts column positions stay valid, and the
     * trailing space lets a WHERE or ORDER BY follow directly.
     */
    private String buildContactWithHistoryQuery() {
        return "WITH lastYear AS ( SELECT H.contact_id, H.mourning AS lastMourn, H.sending AS lastSend, H.receiving AS lastReceive FROM history_contact H WHERE year = " + Integer.valueOf(AppConstants.getCurrentYear() - 1).toString() + "),thisYear AS ( SELECT H.contact_id, H.mourning AS thisMourn, H.sending AS thisSend, H.receiving AS thisReceive FROM history_contact H WHERE year = " + Integer.valueOf(AppConstants.getCurrentYear()).toString() + ")SELECT C.*, G.group_name, I.*, L.lastMourn, L.lastSend, L.lastReceive, T.thisMourn, T.thisSend, T.thisReceive FROM contacts C LEFT JOIN indexs I ON C.first_char = I.index_char LEFT JOIN group_contact G ON C.group_id = G.group_id LEFT JOIN lastYear L ON C.id = L.contact_id LEFT JOIN thisYear T ON C.id = T.contact_id ";
    }

    /**
     * Same join without history: grouped contacts come first because the IS NULL test is 0 for
     * them, then by group_id, then contacts whose first_char matched an index row before those
     * that did not, then by index_id, index_type and name_sort.
     */
    private String buildSortedContactQuery() {
        return "SELECT C.*, G.group_name, I.* FROM contacts C LEFT JOIN indexs I ON C.first_char = I.index_char LEFT JOIN group_contact G ON C.group_id = G.group_id ORDER BY C.group_id IS NULL ASC, C.group_id ASC, CASE WHEN I.index_id IS NULL THEN 1 ELSE 0 END, I.index_id, I.index_type, C.name_sort ASC";
    }

    /**
     * Seeds ten groups with group_id 0 to 9 and names ending in 1 to 10, so id 0 is named グループ1;
     * onCreate and the version-5 upgrade step both call it right after creating group_contact.
     */
    private void insertDefaultGroups(SQLiteDatabase db) {
        for (int i = 0; i < 10; i++) {
            ContentValues values = new ContentValues();
            values.put("group_id", i);
            values.put("group_name", "グループ" + (i + 1));
            db.insert("group_contact", null, values);
        }
    }

    /**
     * Turns the shared helper's group filter into a condition: NoFilter returns "" (no condition),
     * NoSelect keeps contacts without a group, and any other value keeps the group whose id its
     * getValue gives.
     */
    private String groupFilterClause() {
        GroupFilter filter = SelectAddressActivity.sharedHelper.groupFilter;
        if (filter == GroupFilter.NoFilter) return "";
        if (filter == GroupFilter.NoSelect) return "C.group_id IS NULL ";
        return "C.group_id = " + filter.getValue().toString() + " ";
    }

    /**
     * Mourn keeps only contacts whose current-year row has thisMourn equal to the filter value;
     * any other active value also admits contacts with no current-year history row, whose
     * thisMourn is NULL from the LEFT JOIN.
     */
    private String mourningFilterClause() {
        MourningFilter filter = SelectAddressActivity.sharedHelper.mourningFilter;
        if (filter == MourningFilter.NoFilter) return "";
        if (filter == MourningFilter.Mourn) {
            return "T.thisMourn = " + filter.getValue().toString();
        }
        return "(T.thisMourn = " + filter.getValue().toString() + " OR T.thisMourn IS NULL) ";
    }

    /**
     * ThisYear tests the current-year receiving flag and any other active value tests last year's
     * flag, both against getValue; a contact with no row for that year has NULL there and so never
     * matches.
     */
    private String receivingFilterClause() {
        ReceivingFilter filter = SelectAddressActivity.sharedHelper.receivingFilter;
        if (filter == ReceivingFilter.NoFilter) return "";
        return filter == ReceivingFilter.ThisYear
                ? "T.thisReceive = " + filter.getValue().toString() + " "
                : "L.lastReceive = " + filter.getValue().toString() + " ";
    }

    /**
     * Factory for computeIfAbsent in getHistoryMap; the id argument is not used and each call
     * returns a new empty list.
     */
    private static ArrayList<ContactHistory> createHistoryList(Integer contactId) {
        return new ArrayList<>();
    }

    /**
     * Any active sending filter matches contacts whose current-year sending flag equals its value,
     * and also contacts with no current-year row.
     */
    private String sendingFilterClause() {
        SendingFilter filter = SelectAddressActivity.sharedHelper.sendingFilter;
        if (filter == SendingFilter.NoFilter) return "";
        return "(T.thisSend = " + filter.getValue().toString() + "  OR T.thisSend IS NULL) ";
    }

    /**
     * Joins the non-empty clauses with AND in the fixed order group, mourning, sending, receiving;
     * for example a group filter plus a this-year receiving filter gives " WHERE C.group_id = <id>
     * AND T.thisReceive = <value> ". In this class it is used only when the shared helper reports
     * that filtering is on.
     */
    private String buildWhereClause() {
        String[] filters = {groupFilterClause(), mourningFilterClause(),
                sendingFilterClause(), receivingFilterClause()};
        StringBuilder combined = new StringBuilder();
        boolean hasContent = false;
        for (String filter : filters) {
            if (filter.equals("")) continue;
            if (!hasContent) {
                combined.append(filter);
                hasContent = true;
                continue;
            }
            combined.append(" AND ");
            combined.append(filter);
        }
        return " WHERE " + combined + " ";
    }

    /**
     * Finds contacts matching all four fields exactly, with histories attached from getHistoryMap.
     * Each argument goes through String.valueOf, so a null becomes the text "null" and only
     * matches that literal, never a NULL column.
     */
    public Vector<Contact> findContactsByFullAddress(String address1, String address2,
                                            String name, String familyName) {

        Map<Integer, ArrayList<ContactHistory>> contactHistoryList = getHistoryMap();
        Vector contacts = new Vector();
        String query =
                "SELECT  * FROM contacts WHERE "
                        + "address1 = ? "
                        + "AND address2 = ? "
                        + "AND name = ? "
                        + "AND family_name = ?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(address1),
                String.valueOf(address2), String.valueOf(name), String.valueOf(familyName)});
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                // Positions follow the contacts table as onCreate declares it: 0 id, 1 zipcode
                // through 7 furigana, 8 signature_name, 9 signature_title_name, 12 to 14 company,
                // department and position, 16 group_id; the upgrade steps append columns in that
                // same order, while signature_family_name is looked up by name.
                int id = Integer.parseInt(cursor.getString(0));
                contact.setId(id);

                contact.setZipCode(cursor.getString(1));
                contact.setAddress1(cursor.getString(2));
                contact.setAddress2(cursor.getString(3));
                contact.setName(cursor.getString(4));
                contact.setFamilyName(cursor.getString(5));
                contact.setTitleName(cursor.getString(6));
                contact.setFurigana(cursor.getString(7));
                contact.setSignatureFamilyName(ImageUtils.decodeUrlList(cursor.getString(cursor.getColumnIndexOrThrow("signature_family_name"))));
                contact.setSignatureName(ImageUtils.decodeUrlList(cursor.getString(8)));
                contact.setSignatureTitleName(ImageUtils.decodeUrlList(cursor.getString(9)));

                contact.setCompanyName(cursor.getString(12));
                contact.setDepartmentName(cursor.getString(13));
                contact.setPositionName(cursor.getString(14));


                // Contacts without history rows have no key in the map, so their history list is
                // left as the Contact default.
                ArrayList<ContactHistory> historyList = contactHistoryList.get(contact.getId());
                if (historyList != null) {
                    contact.setHistoryList(historyList);
                }

                // isNull is checked first so an ungrouped contact keeps a null group id instead of
                // a number; group 0 is a real seeded group.
                if (!cursor.isNull(16)) {
                    contact.setGroupID(cursor.getInt(16));
                } else {
                    contact.setGroupID(null);
                }

                contacts.add(contact);
            } while (cursor.moveToNext());
        }

        // Closing here closes the helper's connection; the next getWritableDatabase or
        // getReadableDatabase call opens it again.
        cursor.close();
        database.close();

        return contacts;

    }

    /**
     * Same as findContactsByFullAddress but without address2, so it matches whatever the second
     * address line holds; null arguments are compared as the text "null" here too.
     */
    public Vector findContactsByAddressAndName(String address1, String name, String familyName) {

        Map<Integer, ArrayList<ContactHistory>> contactHistoryList = getHistoryMap();
        Vector contacts = new Vector();
        String query =
                "SELECT  * FROM contacts WHERE "
                        + "address1 = ? "
                        + "AND name = ? "
                        + "AND family_name = ?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(address1),
                String.valueOf(name), String.valueOf(familyName)});
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                int id = Integer.parseInt(cursor.getString(0));
                contact.setId(id);

                contact.setZipCode(cursor.getString(1));
                contact.setAddress1(cursor.getString(2));
                contact.setAddress2(cursor.getString(3));
                contact.setName(cursor.getString(4));
                contact.setFamilyName(cursor.getString(5));
                contact.setTitleName(cursor.getString(6));
                contact.setFurigana(cursor.getString(7));
                contact.setSignatureFamilyName(ImageUtils.decodeUrlList(cursor.getString(cursor.getColumnIndexOrThrow("signature_family_name"))));
                contact.setSignatureName(ImageUtils.decodeUrlList(cursor.getString(8)));
                contact.setSignatureTitleName(ImageUtils.decodeUrlList(cursor.getString(9)));

                contact.setCompanyName(cursor.getString(12));
                contact.setDepartmentName(cursor.getString(13));
                contact.setPositionName(cursor.getString(14));

                ArrayList<ContactHistory> historyList = contactHistoryList.get(contact.getId());
                if (historyList != null) {
                    contact.setHistoryList(historyList);
                }

                if (!cursor.isNull(16)) {
                    contact.setGroupID(cursor.getInt(16));
                } else {
                    contact.setGroupID(null);
                }


                contacts.add(contact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return contacts;

    }

    /**
     * Lists contacts for the address-selection screen: when the shared helper reports active
     * filters, the WHERE clause from buildWhereClause goes between the history query and the ORDER
     * BY, which puts grouped contacts first by group_id and then sorts by index and name_sort as
     * buildSortedContactQuery does.
     */
    public Vector listFilteredContacts() {
        Map<Integer, ArrayList<ContactHistory>> contactHistoryList = getHistoryMap();
        Vector contacts = new Vector();
        String condition = "";
        if (SelectAddressActivity.sharedHelper.isFiltering()) {
            condition = this.buildWhereClause();
        }
        String query = this.buildContactWithHistoryQuery() + condition + "ORDER BY C.group_id IS NULL ASC, C.group_id ASC, CASE WHEN I.index_id IS NULL THEN 1 ELSE 0 END, I.index_id, I.index_type, C.name_sort ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        DatabaseUtils.dumpCursorToString(cursor);
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                contact.setId(Integer.parseInt(cursor.getString(0)));

                // A NULL zip code becomes "" because Normalizer.normalize rejects null; NFKC then
                // turns full-width digits such as １２３ into 123.
                String column1 = cursor.getString(1);
                if (column1 == null) {
                    column1 = "";
                }

                contact.setZipCode(Normalizer.normalize(column1, Normalizer.Form.NFKC));
                contact.setAddress1(cursor.getString(2));
                contact.setAddress2(cursor.getString(3));
                contact.setName(cursor.getString(4));
                contact.setFamilyName(cursor.getString(5));
                contact.setTitleName(cursor.getString(6));
                contact.setFurigana(cursor.getString(7));
                contact.setSignatureFamilyName(ImageUtils.decodeUrlList(cursor.getString(cursor.getColumnIndexOrThrow("signature_family_name"))));
                contact.setSignatureName(ImageUtils.decodeUrlList(cursor.getString(8)));
                contact.setSignatureTitleName(ImageUtils.decodeUrlList(cursor.getString(9)));

                contact.setCompanyName(cursor.getString(12));
                contact.setDepartmentName(cursor.getString(13));
                contact.setPositionName(cursor.getString(14));

                // Column 18 is index_id of the joined index row, just after group_name at 17; a
                // contact whose first_char matched no index row gets 10, one past the ids 0 to 9
                // that initIndexesIfEmpty seeds.
                if (!cursor.isNull(18)) {
                    contact.setIndexID(cursor.getInt(18));
                } else {
                    contact.setIndexID(10);
                }

                ArrayList<ContactHistory> historyList = contactHistoryList.get(contact.getId());
                if (historyList != null) {
                    contact.setHistoryList(historyList);
                }

                if (!cursor.isNull(16)) {
                    contact.setGroupID(cursor.getInt(16));
                } else {
                    contact.setGroupID(null);
                }

                // Column 17 is group_name from the group join; it is NULL for ungrouped contacts.
                String groupName = cursor.getString(17);
                contact.setGroupName(groupNameOrDefault(groupName));

                contacts.add(contact);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return contacts;
    }

    /**
     * Scans every group row instead of filtering in SQL and returns the id of the last row whose
     * name equals groupName, or null when none does.
     */
    public Integer findGroupId(String groupName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("group_contact",
                new String[]{"group_id", "group_name"},
                null,
                null,
                null,
                null,
                null
        );
        // With no rows the loop below is bounded by getCount of 0, so nothing is read.
        cursor.moveToFirst();
        Integer groupId = null;
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.getString(1).equals(groupName)) {
                groupId = cursor.getInt(0);
            }
            cursor.moveToNext();

        }
        cursor.close();
        db.close();
        return groupId;
    }

    /**
     * Returns the stored group names in query order, without ids; an empty table gives an empty
     * list.
     */
    public ArrayList<String> getGroupNames() {
        List groupList = new ArrayList();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("group_contact",
                new String[]{"group_name"},
                null,
                null,
                null,
                null,
                null
        );
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            groupList.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return (ArrayList) groupList;
    }

    /**
     * Appends the default label after the stored names, so the result has one more entry than
     * group_contact has rows.
     */
    public ArrayList<String> getGroupNamesWithDefault() {
        ArrayList groupList = this.getGroupNames();
        groupList.add(AddContactActivity.defaultGroupLabel);
        return groupList;
    }

    /**
     * Reads every history row of one contact in storage order; flags are stored as integers and
     * any non-zero value reads as true, the same mapping getHistoryMap uses.
     */
    public ArrayList findHistoryByContactId(int contactId) {
        ArrayList histories = new ArrayList();

        SQLiteDatabase db = this.getWritableDatabase();

        // クエリで contact_id に基づいたデータを取得
        Cursor cursor = db.query(
                "history_contact",
                null,  // すべてのカラムを取得
                "contact_id = ?",  // 条件
                new String[]{String.valueOf(contactId)},  // 条件に与えるパラメータ
                null,  // グループ化しない
                null,  // 条件に使わない
                null   // 並び替えない
        );

        if (cursor.moveToFirst()) {
            do {
                // カーソルからデータを取得
                int condHistory = cursor.getInt(cursor.getColumnIndex("contact_id"));

                // ContactHistory インスタンスを新規作成
                ContactHistory history = new ContactHistory(condHistory);
                history.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                int tmpYear = cursor.getInt(cursor.getColumnIndex("year"));
                history.setYear(tmpYear);
                history.setMourning(cursor.getInt(cursor.getColumnIndex("mourning")) != 0);
                history.setSending(cursor.getInt(cursor.getColumnIndex("sending")) != 0);
                history.setReceiving(cursor.getInt(cursor.getColumnIndex("receiving")) != 0);

                // ContactHistory インスタンスをリストに追加
                histories.add(history);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return histories;
    }

    /**
     * Loads all index rows; id and type are read as strings and parsed with Integer.parseInt, so
     * each row needs a numeric value in both columns.
     */
    public Vector getAllIndexes() {
        Vector indexList = new Vector();
        String query = "SELECT  * FROM indexs";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                GroupIndex groupIndex = new GroupIndex();
                groupIndex.setIndexID(Integer.parseInt(cursor.getString(0)));
                groupIndex.setIndexChar(cursor.getString(1));
                groupIndex.setIndexType(Integer.parseInt(cursor.getString(2)));
                indexList.add(groupIndex);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return indexList;
    }

    /**
     * Looks up a postal code in ZKENALLENTITY and builds a Ken from the first matching row's code,
     * prefecture, municipality and neighbourhood columns. With no match, or on any exception, the
     * empty Ken created first is returned. Try-with-resources closes the cursor and then the
     * database.
     */
    public Ken findAddressByZipCode(String zipCode) {
        Ken address = new Ken();
        try (SQLiteDatabase database = this.getReadableDatabase();
             Cursor readCursor = database
                     .rawQuery("SELECT * FROM ZKENALLENTITY WHERE ZZIPCODE = ?", new String[]{zipCode})) {

            if (readCursor != null) {
                readCursor.moveToFirst();
            }
            if (readCursor.getCount() > 0) {
                address = new Ken(readCursor.getString(readCursor.getColumnIndex("ZZIPCODE"))
                        , readCursor.getString(readCursor.getColumnIndex("ZPREFECTUREKANJI"))
                        , readCursor.getString(readCursor.getColumnIndex("ZMUNICIPALITYKANJI"))
                        , readCursor.getString(readCursor.getColumnIndex("ZNEIGHBOURHOODKANJI")));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return address;
    }



    /**
     * Streams the asset database into the databases folder in 1024-byte chunks, replacing any file
     * already there; the loop ends when read returns -1 at end of stream. If the asset cannot be
     * opened, IOException is thrown before anything is written.
     */
    public void copyDatabaseFromAssets(Context context) throws IOException {
        //アセットのdbファイルを開く

        InputStream myInput = context.getAssets().open("EpsonData.db");

        // Path of the database file to write
        String outDir = getDatabaseFilePath(context);

        // mkdir creates only this last level; the app data directory itself must already exist.
        File f = new File(context.getApplicationInfo().dataDir + "/databases/");
        if (!f.exists()) {
            try {
                //フォルダが存在しない場合
                f.mkdir();
            } catch (Exception e) {
            }

        }

        //↑で指定したDBパスにファイルを新しく作成する
        OutputStream myOutput = new FileOutputStream(outDir);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            //内容を書き込む
            myOutput.write(buffer, 0, length);
        }

        //flushとcloseは忘れないように
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Inserts a contact and then saves its history rows under the new id. Fields left out of the
     * values stay NULL in the new row.
     */
    public void insertContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("zipcode", contact.getZipCode());

        if (contact.getAddress1() != null) {
            // The platform line separator is removed so the stored address stays on one line;
            // replaceAll reads it as a regex, which matches a plain newline literally.
            values.put("address1", contact.getAddress1().replaceAll(Objects.requireNonNull(System.getProperty("line.separator")), ""));
        }


        if (contact.getAddress2() != null) {
            values.put("address2", contact.getAddress2().replaceAll(Objects.requireNonNull(System.getProperty("line.separator")), ""));
        }


        values.put("name", contact.getName());
        values.put("family_name", contact.getFamilyName());
        values.put("furigana", contact.getFurigana());
        values.put("title_name", contact.getTitleName());

        values.put("signature_family_name",
                ImageUtils.encodeUrlList(contact.getSignatureFamilyName()));
        values.put("signature_name",
                ImageUtils.encodeUrlList(contact.getSignatureName()));
        values.put("signature_title_name",
                ImageUtils.encodeUrlList(contact.getSignatureTitleName()));


        // first_char is the first non-blank character of furigana, family name and name joined,
        // upper-cased; for example an empty furigana and family name "Yamada" give "Y", and
        // name_sort is the same three strings joined, so sorting falls back to the family name
        // when furigana is empty.
        String firstChar = ImageUtils.nullToEmpty(contact.getFurigana())
                + ImageUtils.nullToEmpty(contact.getFamilyName())
                + ImageUtils.nullToEmpty(contact.getName());
        values.put("first_char", firstCharOf(firstChar).toUpperCase());
        values.put("name_sort",
                ImageUtils.nullToEmpty(contact.getFurigana())
                        + ImageUtils.nullToEmpty(contact.getFamilyName())
                        + ImageUtils.nullToEmpty(contact.getName())
        );
        values.put("company_name", contact.getCompanyName());
        values.put("department_name", contact.getDepartmentName());
        values.put("position_name", contact.getPositionName());
        values.put("group_id", contact.getGroupID());
        try {
            // insert returns the new ROWID, or -1 on failure, in which case the lookup below finds
            // no row and no history is written.
            long rowId = db.insert("contacts", null, values);
            ArrayList<ContactHistory> contacthistories = contact.getHistoryList();
            if (contacthistories != null) {
                // The id is read back by ROWID and given to every history before saveHistories
                // writes them, since saveHistories keys each row by contact_id.
                Cursor cursor = db.query("contacts",
                        new String[]{"id"},
                        "ROWID = ?",
                        new String[]{String.valueOf(rowId)},
                        null,
                        null,
                        null);
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    for (ContactHistory history : contacthistories) {
                        history.setContactId(id);
                    }
                    saveHistories(contacthistories);
                }
                cursor.close();
            }


        } catch (SQLiteFullException sqLiteFullException) {
        }
        // Also reached after a SQLiteFullException, which is caught with no further action, so the
        // caller gets no signal that nothing was stored.
        db.close();
    }

    /**
     * Writes one index row; initIndexesIfEmpty calls it once per character, so each call opens and
     * closes the database.
     */
    public void insertIndex(GroupIndex groupIndex) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("index_id", groupIndex.getIndexID());
        values.put("index_char", groupIndex.getIndexChar());
        values.put("index_type", groupIndex.getIndexType());
        db.insert("indexs", null, values);
        db.close();
    }

    /**
     * Changes only group_id of the contact with the given id; a null group id makes the contact
     * ungrouped, and an unknown id updates nothing.
     */
    public void updateContactGroup(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("group_id", contact.getGroupID());
        db.update("contacts",
                values,
                "id = ?",
                new String[]{String.valueOf(contact.getId())});
        db.close();
    }

    /**
     * Writes a reduced copy of a contact into temps: zip code, first address line, names, furigana
     * and group are kept and the other text columns are set to "". first_char comes from furigana
     * alone and is not upper-cased, unlike insertContact.
     */
    public void insertTempContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("zipcode", contact.getZipCode());
        values.put("address1", contact.getAddress1());
        values.put("address2", "");
        values.put("name", contact.getName());
        values.put("family_name", contact.getFamilyName());
        values.put("title_name", "");
        values.put("furigana", contact.getFurigana());
        values.put("signature_name", "");
        values.put("signature_title_name", "");
        String firstChar = ImageUtils.nullToEmpty(contact.getFurigana());
        values.put("first_char", firstCharOf(firstChar));
        values.put("name_sort",
                ImageUtils.nullToEmpty(contact.getFurigana())
                        + ImageUtils.nullToEmpty(contact.getFamilyName())
                        + ImageUtils.nullToEmpty(contact.getName())
        );
        values.put("company_name", "");
        values.put("department_name", "");
        values.put("position_name", "");
        values.put("signature_family_name", "");
        values.put("group_id", contact.getGroupID());

        db.insert("temps", null, values);
        db.close();
    }

    /**
     * Seeds indexs only when the table has no rows: string i becomes index_id i (0 to 9) and each
     * character a row with index_type j / 3, so every run of three characters shares a type; in
     * the first string positions 3 to 5 (いイｲ) get type 1. The database is closed before seeding
     * because insertIndex opens and closes it for each row.
     */
    public void initIndexesIfEmpty() {
        String query = "SELECT  * FROM indexs";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        if (rowCount == 0) {
            List indexList = new ArrayList();
            indexList.add("あアｱいイｲうウｳえエｴおオｵ");
            indexList.add("かカｶがガ きキｷぎギ くクｸぐグ けケｹげゲ こコｺごゴ ");
            indexList.add("さサｻざザ しシｼじジ すスｽずズ せセｾぜゼ そソｿぞゾ ");
            indexList.add("たタﾀだダ ちチﾁぢヂ つツﾂづヅ てテﾃでデ とトﾄどド ");
            indexList.add("なナﾅにニﾆぬヌﾇねネﾈのノﾉ");
            indexList.add("はハﾊばバ ぱパ ひヒﾋびビ ぴピ ふフﾌぶブ ぷプ へヘﾍべベ ぺペ ほホﾎぼボ ぽポ ");
            indexList.add("まマﾏみミﾐむムﾑめメﾒもモﾓ");
            indexList.add("やヤﾔゆユﾕよヨﾖ");
            indexList.add("らラﾗりリﾘるルﾙれレﾚろロﾛ");
            indexList.add("わワﾜをヲｦんンﾝ");
            int i = 0;
            while (i < indexList.size()) {
                String unit = (String) indexList.get(i);
                for (int j = 0; j < unit.length(); j++) {
                    insertIndex(
                            new GroupIndex(
                                    i,
                                    Character.toString(unit.charAt(j)).toUpperCase(),
                                    j / 3
                            )
                    );
                }
                i++;
            }
        }
    }

    /**
     * Returns true when at least one contact matches all four fields; a null argument is compared
     * as the text "null".
     */
    public boolean existsContactByFullAddress(String address1, String address2, String name, String familyName) {
        String query = "SELECT  * FROM contacts"
                + " WHERE "
                + "address1 = ?  AND "
                + "address2 = ? AND "
                + "name = ? AND "
                + "family_name = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(address1),
                String.valueOf(address2), String.valueOf(name), String.valueOf(familyName)});
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        return rowCount > 0;
    }

    /**
     * Same test without address2; an SQLException from the query is reported as no match after the
     * database is closed.
     */
    public boolean existsContactByAddressAndName(String address1, String name, String familyName) {
        String query = "SELECT  * FROM contacts"
                + " WHERE "
                + "address1 = ? AND "
                + "name = ? AND "
                + "family_name = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(address1),
                    String.valueOf(name), String.valueOf(familyName)});
        } catch (SQLException e) {
            db.close();
            return false;
        }
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        return rowCount > 0;
    }

    /**
     * Copies the asset database only when the file is missing; if the copy fails with an I/O
     * error, a disk error or running out of memory, the partial file is deleted so a later start
     * copies again. It then opens the file with fixed flags and closes it at once.
     */
    public void prepareDatabase(Context context) {
        File dbFile = context.getDatabasePath("EpsonData.db");
        if (!dbFile.exists()) {
            try {

                copyDatabaseFromAssets(context);
            } catch (OutOfMemoryError | IOException | SQLiteDiskIOException err) {
                dbFile.delete();
            }
        }
        SQLiteDatabase.openDatabase(dbFile.getPath(), null, 268435472).close();
    }

    /**
     * Saves the histories first, each keyed by contact_id and year as saveHistories does, so they
     * must already carry this contact's id; then updates the contact row and returns the number of
     * rows updated, 0 when the id is unknown.
     */
    public int updateContact(Contact contact) {
        ArrayList<ContactHistory> contactHistorys = contact.getHistoryList();
        if (contactHistorys != null) {
            saveHistories(contactHistorys);
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("zipcode", contact.getZipCode());
        if (contact.getAddress1() != null) {
            values.put("address1", contact.getAddress1().replaceAll(Objects.requireNonNull(System.getProperty("line.separator")), ""));
        }
        // An empty address2 is written as "", while a null one is left out so the update keeps the
        // stored value; a null address1 is likewise kept as is.
        if (Objects.equals(contact.getAddress2(), "")) {
            values.put("address2", "");
        } else if (contact.getAddress2() != null) {
            values.put("address2", contact.getAddress2()
                    .replaceAll(Objects.requireNonNull(System.getProperty("line.separator")), "")
            );
        }
        values.put("name", contact.getName());
        values.put("family_name", contact.getFamilyName());
        values.put("title_name", contact.getTitleName());
        values.put("furigana", contact.getFurigana());
        values.put("signature_family_name",
                ImageUtils.encodeUrlList(contact.getSignatureFamilyName()));

        values.put("signature_name",
                ImageUtils.encodeUrlList(contact.getSignatureName()));

        values.put("signature_title_name",
                ImageUtils.encodeUrlList(contact.getSignatureTitleName()));

        // first_char and name_sort are rebuilt as in insertContact, so changing furigana or names
        // moves the contact within index order.
        String firstChar = ImageUtils.nullToEmpty(contact.getFurigana())
                + ImageUtils.nullToEmpty(contact.getFamilyName())
                + ImageUtils.nullToEmpty(contact.getName());
        values.put("first_char", firstCharOf(firstChar).toUpperCase());
        values.put("name_sort",
                ImageUtils.nullToEmpty(contact.getFurigana())
                        + ImageUtils.nullToEmpty(contact.getFamilyName())
                        + ImageUtils.nullToEmpty(contact.getName())
        );
        values.put("company_name", contact.getCompanyName());
        values.put("department_name", contact.getDepartmentName());
        values.put("position_name", contact.getPositionName());
        values.put("group_id", contact.getGroupID());

        int ret = db.update("contacts",
                values,
                "id = ?",
                new String[]{String.valueOf(contact.getId())});
        db.close();
        return ret;
    }

    /**
     * Sets the name of one group by id; an unknown id updates nothing.
     */
    public void renameGroup(Integer groupId, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("group_name", name);
        db.update("group_contact",
                values,
                "group_id = ?",
                new String[]{String.valueOf(groupId)});
        db.close();
    }

    /**
     * Upserts each history keyed by contact_id and year: the update runs first and an insert
     * follows only when no row matched, so repeated saves do not add rows for the same pair. An
     * exception stops the loop, keeping the histories already written and skipping the rest, and
     * the database is closed in either case.
     */
    public void saveHistories(List<ContactHistory> historyList) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            for (ContactHistory history : historyList) {
                ContentValues values = new ContentValues();
                values.put("contact_id", history.getContactId());
                values.put("year", history.getYear());
                values.put("mourning", history.isMourning() ? 1 : 0);
                values.put("sending", history.isSending() ? 1 : 0);
                values.put("receiving", history.isReceiving() ? 1 : 0);

                String whereClause = "contact_id = ? AND year = ?";
                String[] whereArgs = {String.valueOf(history.getContactId()), String.valueOf(history.getYear())};

                int rowsUpdated = db.update("history_contact", values, whereClause, whereArgs);

                if (rowsUpdated == 0) {
                    db.insert("history_contact", null, values);
                }
            }
        } catch (Exception e) {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

    }

    /**
     * Builds the version-5 schema for a database the helper treats as new, then seeds the ten
     * default groups. contacts and temps share their columns, except that temps lists
     * position_name before department_name.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " +
                "contacts" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "zipcode TEXT," +
                "address1 TEXT," +
                "address2 TEXT," +
                "name TEXT," +
                "family_name TEXT," +
                "title_name TEXT," +
                "furigana TEXT," +
                "signature_name TEXT," +
                "signature_title_name TEXT," +
                "first_char TEXT," +
                "name_sort TEXT," +
                "company_name TEXT," +
                "department_name TEXT," +
                "position_name TEXT," +
                "signature_family_name TEXT," +
                "group_id INTEGER DEFAULT NULL," +
                "FOREIGN KEY (group_id) REFERENCES group_contact(group_id))");

        // indexs has no key, so rows are not deduplicated; initIndexesIfEmpty seeds only an empty
        // table.
        database.execSQL("CREATE TABLE indexs(" +
                "index_id INTEGER," +
                "index_char TEXT," +
                "index_type INTEGER)");

        database.execSQL("CREATE TABLE " +
                "temps" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "zipcode TEXT," +
                "address1 TEXT," +
                "address2 TEXT," +
                "name TEXT," +
                "family_name TEXT," +
                "title_name TEXT," +
                "furigana TEXT," +
                "signature_name TEXT," +
                "signature_title_name TEXT," +
                "first_char TEXT," +
                "name_sort TEXT," +
                "company_name TEXT," +
                "position_name TEXT," +
                "department_name TEXT," +
                "signature_family_name TEXT," +
                "group_id INTEGER DEFAULT NULL," +
                "FOREIGN KEY (group_id) REFERENCES group_contact(group_id))");

        database.execSQL("CREATE TABLE history_contact ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contact_id INTEGER," +
                "year INTEGER," +
                "mourning INTEGER DEFAULT 0," +
                "sending INTEGER DEFAULT 0," + "receiving INTEGER DEFAULT 0 )");

        database.execSQL("CREATE TABLE group_contact ( " +
                "group_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "group_name TEXT )");
        this.insertDefaultGroups(database);
    }

    /**
     * Runs at most one of the version-1, 2 or 3 steps, chosen by exact oldVersion, then the group
     * step for any version below 5. For example upgrading from 2 adds receiving to history_contact
     * and signature_family_name to both contact tables, then group_id and the seeded group_contact
     * table; a version-4 database gets only the group step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            if (oldVersion == 1) {
                database.execSQL("ALTER TABLE contacts ADD company_name TEXT;");
                database.execSQL("ALTER TABLE contacts ADD department_name TEXT;");
                database.execSQL("ALTER TABLE contacts ADD position_name TEXT;");
                database.execSQL("ALTER TABLE contacts ADD signature_family_name TEXT;");
                database.execSQL("ALTER TABLE temps ADD company_name TEXT;");
                database.execSQL("ALTER TABLE temps ADD department_name TEXT;");
                database.execSQL("ALTER TABLE temps ADD position_name TEXT;");
                database.execSQL("ALTER TABLE temps ADD signature_family_name TEXT;");
                database.execSQL("CREATE TABLE history_contact ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "contact_id INTEGER," +
                        "year INTEGER," +
                        "mourning INTEGER DEFAULT 0," +
                        "sending INTEGER DEFAULT 0," + "receiving INTEGER DEFAULT 0 )");
            }
            if (oldVersion == 2) {
                database.execSQL("ALTER TABLE history_contact ADD receiving INTEGER DEFAULT 0;");
                database.execSQL("ALTER TABLE contacts ADD signature_family_name TEXT;");
                database.execSQL("ALTER TABLE temps ADD signature_family_name TEXT;");
            }
            if (oldVersion == 3) {
                database.execSQL("ALTER TABLE contacts ADD signature_family_name TEXT;");
                database.execSQL("ALTER TABLE temps ADD signature_family_name TEXT;");
            }
            if (oldVersion < 5) {
                database.execSQL("ALTER TABLE contacts ADD group_id INTEGER DEFAULT NULL references group_contact(group_id);");
                database.execSQL("ALTER TABLE temps ADD group_id INTEGER DEFAULT NULL references group_contact(group_id);");
                database.execSQL("CREATE TABLE group_contact ( " +
                        "group_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "group_name TEXT )");
                this.insertDefaultGroups(database);
            }
        }
    }

    /**
     * Deletes every row of temps; the table itself stays.
     */
    public void clearTemps() {
        SQLiteDatabase database = this.getWritableDatabase();
        String deleteTemp = "delete from temps";
        database.execSQL(deleteTemp);
        database.close();
    }

    /**
     * Removes the contact row and then, through a second open of the database, every history row
     * with its id.
     */
    public void deleteContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("contacts",
                "id = ?",
                new String[]{String.valueOf(contact.getId())});
        db.close();

        this.deleteHistoryByContactId(contact.getId());
    }

    public void deleteHistoryByContactId(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("history_contact",
                "contact_id = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Lists every contact without filters, with histories and group names; ORDER BY C.group_id ASC
     * lets SQLite put ungrouped NULL ids first, while listFilteredContacts puts them last.
     */
    public Vector listAllContactsByGroup() {
        Map<Integer, ArrayList<ContactHistory>> contactHistoryList = getHistoryMap();
        Vector contacts = new Vector();
        String query = this.buildContactWithHistoryQuery()  + "ORDER BY C.group_id ASC, CASE WHEN I.index_id IS NULL THEN 1 ELSE 0 END, I.index_id, I.index_type, C.name_sort ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();

                contact.setId(Integer.parseInt(cursor.getString(0)));
                contact.setZipCode(cursor.getString(1));
                contact.setAddress1(cursor.getString(2));
                contact.setAddress2(cursor.getString(3));
                contact.setName(cursor.getString(4));
                contact.setFamilyName(cursor.getString(5));
                contact.setTitleName(cursor.getString(6));
                contact.setFurigana(cursor.getString(7));

                contact.setSignatureFamilyName(ImageUtils.decodeUrlList(cursor.getString(cursor.getColumnIndexOrThrow("signature_family_name"))));
                contact.setSignatureName(ImageUtils.decodeUrlList(cursor.getString(8)));
                contact.setSignatureTitleName(ImageUtils.decodeUrlList(cursor.getString(9)));

                contact.setCompanyName(cursor.getString(12));
                contact.setDepartmentName(cursor.getString(13));
                contact.setPositionName(cursor.getString(14));

                ArrayList<ContactHistory> historyList = contactHistoryList.get(contact.getId());
                if (historyList != null) {
                    contact.setHistoryList(historyList);
                }

                if (!cursor.isNull(16)) {
                    contact.setGroupID(cursor.getInt(16));
                } else {
                    contact.setGroupID(null);
                }

                String groupName = cursor.getString(17);
                contact.setGroupName(groupNameOrDefault(groupName));

                contacts.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contacts;
    }

    /**
     * Uses buildSortedContactQuery without history columns, normalizes the zip code like
     * listFilteredContacts and gives ungrouped contacts "" as group name rather than the default
     * label.
     */
    public Vector listAllContactsSorted() {
        Map<Integer, ArrayList<ContactHistory>> contactHistoryList = getHistoryMap();
        Vector contacts = new Vector();
        String query = this.buildSortedContactQuery();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();

                contact.setId(Integer.parseInt(cursor.getString(0)));

                String column1 = cursor.getString(1);
                if (column1 == null) {
                    column1 = "";
                }

                contact.setZipCode(Normalizer.normalize(column1, Normalizer.Form.NFKC));
                contact.setAddress1(cursor.getString(2));
                contact.setAddress2(cursor.getString(3));
                contact.setName(cursor.getString(4));
                contact.setFamilyName(cursor.getString(5));
                contact.setTitleName(cursor.getString(6));
                contact.setFurigana(cursor.getString(7));

                contact.setSignatureFamilyName(ImageUtils.decodeUrlList(cursor.getString(cursor.getColumnIndexOrThrow("signature_family_name"))));
                contact.setSignatureName(ImageUtils.decodeUrlList(cursor.getString(8)));
                contact.setSignatureTitleName(ImageUtils.decodeUrlList(cursor.getString(9)));

                contact.setCompanyName(cursor.getString(12));
                contact.setDepartmentName(cursor.getString(13));
                contact.setPositionName(cursor.getString(14));

                if (!cursor.isNull(18)) {
                    contact.setIndexID(cursor.getInt(18));
                } else {
                    contact.setIndexID(10);
                }

                ArrayList<ContactHistory> historyList = contactHistoryList.get(contact.getId());
                if (historyList != null) {
                    contact.setHistoryList(historyList);
                }

                if (!cursor.isNull(16)) {
                    contact.setGroupID(cursor.getInt(16));
                } else {
                    contact.setGroupID(null);
                }

                contact.setGroupName(Optional.ofNullable(cursor.getString(17)).orElse(""));
                contacts.add(contact);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contacts;
    }

    /**
     * Reads all history_contact rows once and groups them by contact_id; the list methods fetch
     * this map before opening their own cursor, so each contact gets its histories without a query
     * per contact.
     */
    public Map<Integer, ArrayList<ContactHistory>> getHistoryMap() {
        Map<Integer, ArrayList<ContactHistory>> map = new HashMap<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM history_contact", null);

        if (cursor.moveToFirst()) {
            do {
                // contact_id をカラムから取得
                int condHistory = cursor.getInt(cursor.getColumnIndex("contact_id"));

                // マップから contact_id に対応する ArrayList を取得し、なければ新しく作成
                ArrayList<ContactHistory> contactHistories = map.computeIfAbsent(condHistory, integer -> createHistoryList(integer));

                // ContactHistory インスタンスを新規作成し、リストに追加
                ContactHistory history = new ContactHistory(condHistory);
                history.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
                int tmpYear = cursor.getInt(cursor.getColumnIndex("year"));
                history.setYear(tmpYear);
                history.setMourning(cursor.getInt(cursor.getColumnIndex("mourning")) != 0);
                history.setSending(cursor.getInt(cursor.getColumnIndex("sending")) != 0);
                history.setReceiving(cursor.getInt(cursor.getColumnIndex("receiving")) != 0);

                contactHistories.add(history);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return map;
    }

    /**
     * Lists temps ordered like the other lists, but assigns the index in Java: indexes are loaded
     * first because getAllIndexes closes the database, which would close it under an open cursor.
     * Each contact with non-empty furigana gets the id of the first index row whose index_char
     * contains column 10, first_char; the others keep 10.
     */
    public Vector listTempContacts() {
        Vector contacts = new Vector();
        Vector indexes = getAllIndexes();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " +
                "temps" +
                " C LEFT JOIN " +
                "indexs" +
                " I ON C.first_char = I.index_char " +
                "ORDER BY CASE WHEN I.index_id IS NULL THEN 1 ELSE 0 END, I.index_id, I.index_type, C.name_sort ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                int id = Integer.parseInt(cursor.getString(0));
                contact.setId(id);

                contact.setZipCode(cursor.getString(1));
                contact.setAddress1(cursor.getString(2));
                contact.setAddress2(cursor.getString(3));
                contact.setName(cursor.getString(4));
                contact.setFamilyName(cursor.getString(5));
                contact.setFurigana(cursor.getString(7));
                contact.setGroupID(null);

                contact.setIndexID(10); // init category: unknown
                if (!ImageUtils.nullToEmpty(contact.getFurigana()).isEmpty()) {
                    String firstChar = cursor.getString(10);
                    Iterator iterator = indexes.iterator();
                    while (iterator.hasNext()) {
                        GroupIndex group = (GroupIndex) iterator.next();
                        if (group.getIndexChar().contains(firstChar)) {
                            contact.setIndexID(group.getIndexID());
                            break;
                        }
                    }
                }

                // Adding contact to list
                contacts.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contacts;
    }

    /**
     * Counts contacts through the row count of a full SELECT; 0 for an empty table.
     */
    public int countContacts() {
        String query = "SELECT  * FROM contacts";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
        return rowCount;
    }

}
