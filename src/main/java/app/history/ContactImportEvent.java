/*
 * The constructor stores the import outcome and names the event with the year suffix. It then
 * fills the bundle through putParams, so the fields must be set first.
 */
package app.history;

import app.contact.ErrorCode;

/** Result of an address import (file share, import button or phone book). */
public final class ContactImportEvent extends AnalyticsEvent2 {
    private final EventCategory category;
    private final EventResult result;
    private final int totalNumber;
    private final int okNumber;
    private final ErrorCode errorCode;
    private final ExportFormat format;

    public ContactImportEvent(EventCategory category, EventResult result, int totalNumber, int okNumber,
                              ErrorCode errorCode, ExportFormat format) {
        super();
        this.category = category;
        this.result = result;
        this.totalNumber = totalNumber;
        this.okNumber = okNumber;
        this.errorCode = errorCode;
        this.format = format;
        setEventName(EventName.nengaAddressImport.eventName() + getTimeSuffix());
        putParams();
    }

    @Override
    public void putParams() {
        // category and result are called with toString, so both must be non-null. The two counts
        // always go in, even when zero.
        getBundle().putString(ImportResultKey.routeType.toString(), category.toString());
        getBundle().putString(ImportResultKey.resultType.toString(), result.toString());
        getBundle().putInt(ImportResultKey.totalNumber.toString(), totalNumber);
        getBundle().putInt(ImportResultKey.okNumber.toString(), okNumber);
        // Without an error code, importErrorType is left out of the bundle.
        if (errorCode != null) {
            getBundle().putString(ImportResultKey.importErrorType.toString(), errorCode.toString());
        }
        // The phone book has no file format.
        if (format != null) {
            getBundle().putString(ImportResultKey.extensionType.toString(), format.toString());
        }
    }
}
