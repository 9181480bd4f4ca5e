/*
 * Reads the device's contacts through the platform contacts provider and turns each into a Contact
 * with name, phonetic name, postal code and address. It keeps those that pass validate() in the
 * contacts vector and in ContactDatabase's temporary table. loadContacts walks the top-level
 * contacts cursor and resolves each row's lookup URI. It then scans that contact's data rows,
 * taking names from the structured-name row and the address from postal rows of type 1. Gaps are
 * then filled from the top-level row's display_name and phonetic_name, and the static contacts
 * vector and status are overwritten by each load.
 */
package app.card;

import app.data.ContactDatabase;
import app.glyph.ImageUtils;
import app.util.ResultCode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.epson.nenga.model.Contact;

import java.util.Arrays;
import java.util.Vector;

public abstract class ContactLoader {
    /**
     * Holds the contacts accepted by the last loadContacts call; it is cleared at the start of
     * each call, so it never mixes results of two loads.
     */
    public static final Vector contacts = new Vector();
    /**
     * Result of validate() for the last contact processed by loadContacts, not a summary over all
     * contacts.
     */
    public static ResultCode status = ResultCode.noError;

    /**
     * Concatenates every element after the first with no separator; working on a copy leaves the
     * caller's array unchanged. Example: {"Yamada", "Taro", "Jr"} gives "TaroJr".
     */
    private static String joinSkippingFirst(String[] args) {
        String[] fixedSplited = Arrays.copyOf(args, args.length);
        fixedSplited[0] = "";
        return String.join("", fixedSplited);
    }

    /**
     * Joins columns data8, data7, data4 and data6 of a postal row, in that order, with newlines
     * removed and no separators between them, then keeps only the first 30 characters. An absent
     * column adds an empty string.
     */
    private static String buildAddress(Cursor c) {
        String address = ImageUtils.removeNewlines(getStringOrEmpty(c, c.getColumnIndex("data8")));
        address += ImageUtils.removeNewlines(getStringOrEmpty(c, c.getColumnIndex("data7")));
        address += ImageUtils.removeNewlines(getStringOrEmpty(c, c.getColumnIndex("data4")));
        address += ImageUtils.removeNewlines(getStringOrEmpty(c, c.getColumnIndex("data6")));
        if (address.length() > 30) {
            address = address.substring(0, 30);
        }
        return address;
    }

    private static Cursor queryContactData(ContentResolver resolver, Uri lookupUri) {
        // The lookup URI is resolved to a contact URI only when isSupported() is false.
        // Appending "data" then reaches that contact's data rows.
        Uri targetUri = !ImageUtils.isSupported() ? ContactsContract.Contacts.lookupContact(resolver, lookupUri) : lookupUri;
        return resolver.query(Uri.withAppendedPath(targetUri, "data"), null, null, null, null);
    }

    /**
     * A negative index means the column is absent, so "" is returned instead of reading from the
     * cursor.
     */
    private static String getStringOrEmpty(Cursor c, int columnIndex) {
        return columnIndex >= 0 ? c.getString(columnIndex) : "";
    }

    /**
     * Phonetic names longer than 30 characters are dropped entirely rather than truncated, unlike
     * addresses.
     */
    private static String getPhonetic(Cursor c) {
        String furigana = getStringOrEmpty(c, c.getColumnIndex("phonetic_name"));
        furigana = ImageUtils.removeNewlines(furigana);
        if (furigana.length() > 30) {
            furigana = "";
        }
        return furigana;
    }

    /**
     * Returns the rows read back from the temporary table rather than the contacts vector, or null
     * when no contact passed validation. The temporary table and the vector are emptied first, so
     * earlier loads never leak into the result.
     */
    public static Vector loadContacts(Context context) {
        ContactDatabase db = ContactDatabase.getInstance(context);
        db.clearTemps();
        contacts.clear();
        ContentResolver resolver = context.getContentResolver();
        // This cursor and each per-contact data cursor are closed in finally blocks, so an
        // exception partway through the scan does not leave them open.
        Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        try {
        if (c != null && c.moveToFirst()) {
            do {
                Contact contact = new Contact();
                // A row without _id or lookup columns yields a null URI, and the contact is then
                // built only from this top-level row.
                Uri uri = getLookupUri(c);
                if (uri != null) {
                    Cursor detailedCursor = queryContactData(resolver, uri);
                    try {
                    if (detailedCursor != null && detailedCursor.moveToFirst()) {
                        do {
                            // Each data row carries one mimetype; only structured-name and
                            // postal-address rows are read, and all others are skipped.
                            String str = ImageUtils.removeNewlines(getStringOrEmpty(detailedCursor, detailedCursor.getColumnIndex("mimetype")));
                            if (str.equals("vnd.android.cursor.item/name")) {
                                // data2 feeds setName and data3 feeds setFamilyName; each is split
                                // on spaces and rejoined with no separator, so "Ta ro" becomes
                                // "Taro".
                                String[] familyNameElem = splitColumn(detailedCursor, "data2");
                                contact.setName(String.join("", familyNameElem));
                                String[] nameElem = splitColumn(detailedCursor, "data3");
                                contact.setFamilyName(String.join("", nameElem));
                                String[] displayNameElem = splitColumn(detailedCursor, "data1");
                                // When a split yields no tokens, the display name in data1
                                // supplies the missing part: its first token for the name, its
                                // second for the family name.
                                if (familyNameElem.length == 0) {
                                    contact.setName(String.join("", displayNameElem[0]));
                                } else if (nameElem.length == 0) {
                                    contact.setFamilyName(String.join("", displayNameElem[1]));
                                }
                                contact.setFurigana(getPhonetic(detailedCursor));
                            } else if (str.equals("vnd.android.cursor.item/postal-address_v2") && getAddressType(detailedCursor) == 1) {
                                contact.setZipCode(getZipCode(detailedCursor));
                                contact.setAddress1(buildAddress(detailedCursor));
                                contact.setAddress2("");
                            }
                        } while (detailedCursor.moveToNext());
                    }
                    } finally {
                        if (detailedCursor != null) {
                            detailedCursor.close();
                        }
                    }
                }
                // Fallback from display_name: the first token becomes the family name and the
                // remaining tokens, joined without spaces, the name. For example, "Yamada Taro"
                // gives family "Yamada" and name "Taro". A single-token display name sets only the
                // family name.
                if (contact.getName() == null || contact.getName().isEmpty()) {
                    String[] splitedName = splitColumn(c, "display_name");
                    contact.setFamilyName(splitedName[0]);
                    if (splitedName.length > 1) {
                        String name = joinSkippingFirst(splitedName);
                        contact.setName(name);
                    }
                }
                // The top-level row's phonetic_name is used only when the name row gave none.
                if (contact.getFurigana() == null || contact.getFurigana().isEmpty()) {
                    contact.setFurigana(getPhonetic(c));
                }
                contact.setGroupID((Integer) null);
                // Contacts whose fields are all blank are neither kept nor written to the
                // database.
                status = validate(contact);
                if (status == ResultCode.noError) {
                    contacts.add(contact);
                    db.insertTempContact(contact);
                }
            } while (c.moveToNext());
        }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (contacts.isEmpty()) {
            return null;
        }
        return db.listTempContacts();
    }

    /**
     * Builds the lookup URI from the contact's _id and lookup key; returns null when either column
     * is absent.
     */
    private static Uri getLookupUri(Cursor c) {
        int idIndex = c.getColumnIndex("_id");
        int lookupIndex = c.getColumnIndex("lookup");
        if (idIndex < 0 || lookupIndex < 0) {
            return null;
        }
        long contactId = c.getLong(idIndex);
        String lookupKey = c.getString(lookupIndex);
        return ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
    }

    /**
     * Reads a column with newlines removed and splits it on spaces.
     */
    private static String[] splitColumn(Cursor c, String columnName) {
        String data = ImageUtils.removeNewlines(getStringOrEmpty(c, c.getColumnIndex(columnName)));
        new StringBuilder().append("\ud83e\udd23\ud83d\ude18\u3000").append(data).append(" : ").append(data.length());
        // Ideographic spaces count as separators too
        return data.replace("\u3000", " ").split(" ");
    }

    /**
     * Keeps only digit characters and stops after the seventh; for example, "123-45678" gives
     * "1234567". Character.isDigit also accepts non-ASCII digits such as full-width ones, and they
     * are kept unchanged.
     */
    private static String extractDigits(String src) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (Character.isDigit(c)) {
                out.append(c);
            }
            if (out.length() == 7) {
                break;
            }
        }
        return out.toString();
    }

    /**
     * Returns 0 when the type column is absent, which never passes the type 1 check in
     * loadContacts.
     */
    private static int getAddressType(Cursor c) {
        int addressTypeIndex = c.getColumnIndex("data2");
        return addressTypeIndex >= 0 ? c.getInt(addressTypeIndex) : 0;
    }

    private static String getZipCode(Cursor c) {
        String zipCode = getStringOrEmpty(c, c.getColumnIndex("data9"));
        zipCode = ImageUtils.removeNewlines(zipCode);
        return extractDigits(zipCode);
    }

    /**
     * Returns noData only when zip code, both names and both address lines are all null or empty;
     * any single filled field gives noError.
     */
    public static ResultCode validate(Contact contact) {
        Boolean check_ZipCode = isBlank(contact.getZipCode());
        Boolean check_name = isBlank(contact.getName());
        Boolean check_familyName = isBlank(contact.getFamilyName());
        Boolean check_address1 = isBlank(contact.getAddress1());
        Boolean check_address2 = isBlank(contact.getAddress2());
        return check_ZipCode.booleanValue() && check_name.booleanValue() && check_familyName.booleanValue() && check_address1.booleanValue() && check_address2.booleanValue() ? ResultCode.noData : ResultCode.noError;
    }

    private static Boolean isBlank(String value) {
        return Boolean.valueOf(value == null || value.isEmpty());
    }
}
