/*
 * Reads a CSV address list from a content Uri through CsvImport and checks whether any of its rows
 * already matches a contact in ContactDatabase. loadAddresses does all the work and stores the
 * error code, row count, truncation flag and found flag in fields. The getters only read those
 * fields, so they mean something only after loadAddresses has run.
 */
package app.glyph;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import app.contact.AddressBookField;
import app.contact.ErrorCode;
import app.csv.CsvImport;
import app.data.ContactDatabase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressLookup {
    private Activity activity;
    private boolean enabled = true;
    private ErrorCode error = ErrorCode.NoError;
    private boolean truncated;
    private int count;
    private boolean found;
    /**
     * Rows from CsvImport's field map; each value is a list indexed by AddressBookField ordinals.
     * Starts as an empty map, and loadAddresses returns it unchanged when the load reports any
     * other error.
     */
    private Map addresses;

    public AddressLookup() {
        this.addresses = new LinkedHashMap();
    }

    public final Map loadAddresses(Activity activity, Uri uri) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.activity = activity;
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNull(applicationContext);
        CsvImport csvLoader = new CsvImport(applicationContext, uri);
        this.error = csvLoader.load();
        // OverStringsError still yields usable rows, so it is handled like success. Any other code
        // skips parsing and the duplicate check.
        if (this.error == ErrorCode.NoError || this.error == ErrorCode.OverStringsError) {
            Map fm = csvLoader.getFieldMap();
            if (fm != null) {
                this.addresses = fm;
            }
            // An empty result is reported as NoDataError even though the load succeeded; count and
            // truncated then keep their earlier values.
            if (this.addresses.isEmpty()) {
                this.error = ErrorCode.NoDataError;
            } else {
                this.count = csvLoader.getRowCount();
                this.truncated = csvLoader.isOverflowed();
            }
            ContactDatabase db = ContactDatabase.getInstance(activity.getBaseContext());
            for (Object o : this.addresses.values()) {
                List list = (List) o;
                // Quotes are escaped in all four fields before the lookup. The first matching row
                // sets found and ends the scan.
                if (db.existsContactByFullAddress(
                        ImageUtils.escapeQuotes((String) list.get(AddressBookField.Address1.ordinal())),
                        ImageUtils.escapeQuotes((String) list.get(AddressBookField.Address2.ordinal())),
                        ImageUtils.escapeQuotes((String) list.get(AddressBookField.FirstName.ordinal())),
                        ImageUtils.escapeQuotes((String) list.get(AddressBookField.FamilyName.ordinal())
                        ))) {
                    this.found = true;
                    break;
                }
            }
        }
        return this.addresses;
    }

    public final int getCount() {
        return this.count;
    }

    public final ErrorCode getError() {
        return this.error;
    }

    public final boolean isTruncated() {
        return this.truncated;
    }

    public final boolean isFound() {
        return this.found;
    }
}
