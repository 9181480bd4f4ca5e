/*
 * Imports a CSV from a content Uri. CsvLoader reads the records, FieldMapper maps their columns to
 * address-book fields, and the mapping, row count and a loader flag are kept for the getters. Call
 * load() first; until then the getters give an empty map, 0 and false.
 */
package app.csv;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.net.Uri;

import app.contact.ErrorCode;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CsvImport {
    private final Uri uri;
    private Context context;
    private Map fieldMap;
    private boolean hasOverflow;
    private int rowCount;

    public CsvImport(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.context = context;
        this.uri = uri;
        this.fieldMap = new LinkedHashMap();
    }

    public final ErrorCode load() {
        new LinkedHashMap();
        ErrorCode code = ErrorCode.NoError;
        CsvLoader loader = new CsvLoader(this.context, this.uri);
        code = loader.load();
        // Taken from the loader's isUnzipped() even when load then returns an error.
        this.hasOverflow = loader.isUnzipped();
        ErrorCode noError = ErrorCode.NoError;
        // OverStringsError passes as a partial success; any other error ends the import here.
        if (code != noError && code != ErrorCode.OverStringsError) {
            return code;
        }
        Map data = loader.getRecords();
        FieldMapper mapper = new FieldMapper();
        this.fieldMap = mapper.parseRecords(data);
        code = mapper.getLastError();
        if (code != noError && code != ErrorCode.OverStringsError) {
            return code;
        }
        // An empty mapping becomes NoDataError, and rowCount is then left unchanged.
        if (this.fieldMap.isEmpty()) {
            code = ErrorCode.NoDataError;
            return code;
        }
        this.rowCount = mapper.getRowCount();
        return code;
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final Map getFieldMap() {
        return this.fieldMap;
    }

    public final boolean isOverflowed() {
        return this.hasOverflow;
    }
}
