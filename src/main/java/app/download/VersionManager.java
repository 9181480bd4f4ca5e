/*
 * Tracks a version date for each content type, plus the day of the last update check, and persists
 * them as date strings in PrefsStore. Dates are built from the clock in UTC as year-month-day
 * strings. They are read back by parsing into LocalDateTimeEx and are compared by day only.
 * Versions passed to setVersion are staged in a static map shared by all instances and reach
 * storage only when restoreVersions runs. Every read and write opens a new PrefsStore using the
 * context from ContextHolder.
 */
package app.download;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import logging.Logger;

public final class VersionManager {
    public static final VersionManager.Companion Companion = new VersionManager.Companion(null);
    /**
     * Staged version strings keyed by DataType; an empty string means nothing is staged for that
     * type.
     */
    private static final Map versionMap;

    private final String formatDate(long epochMillis) {
        // Whole days since the epoch. The division truncates, and the date is UTC because no zone
        // offset is applied.
        int i = (int)(epochMillis / 86400000L);
        int days = i;

        int year;
        // Subtracts whole years, then whole months, leaving a zero-based day. For 31 days after
        // the epoch, the year loop stops at once and January's 31 days are removed, which leaves
        // month 2 and day 1.
        for(year = 1970; days >= this.daysInYear(year); ++year) {
            days -= this.daysInYear(year);
        }

        int month;
        for(month = 1; days >= this.daysInMonth(month, year); ++month) {
            days -= this.daysInMonth(month, year);
        }

        int day = days + 1;
        return StringsKt.padStart(String.valueOf(year), 4, '0') + "-" + StringsKt.padStart(String.valueOf(month), 2, '0') + "-" + StringsKt.padStart(String.valueOf(day), 2, '0');
    }

    private final int daysInYear(int year) {
        return isLeapYear(year) ? 366 : 365;
    }

    private final int daysInMonth(int month, int year) {
        switch (month) {
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    private final boolean isLeapYear(int year) {
        // Gregorian rule: a year divisible by 4 but not by 100, or divisible by 400, is a leap
        // year. So 2000 is a leap year and 1900 is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    private final String getStoredDate(String key) {
        Object context = ContextHolder.INSTANCE.getContext();
        // The preferences are opened again on every call. Android caches the file per name, so
        // values just written with apply are already visible here.
        PrefsStore store = new PrefsStore(context == null ? "" : context);
        String str = store.getString(key);
        // The sentinel that hasRecordedData compares against.
        return str != null ? str : "0001-01-01";
    }

    private final String nowDateString() {
        String now = this.formatDate((new Clock()).now());
        (new Logger()).log("※★ nowDateString ★※ " + now + " ");
        return now;
    }

    private final LocalDateTimeEx parseDateTime(String dateTime) {
        // A date without a time part gets midnight appended before splitting
        List parts = StringsKt.split((CharSequence)(new Regex("(?<=[^T]$)")).replace(dateTime, "T00:00:00"), new String[]{"T"}, false, 0);
        // The lookbehind matches the end of any string that does not end in T, so a string that
        // already carries a time also gains T00:00:00. Splitting on T then gives three parts, and
        // only the first two are read. A string ending in T gets an empty time part, and parseInt
        // throws NumberFormatException.
        List dateParts = StringsKt.split((CharSequence)parts.get(0), new String[]{"-"}, false, 0);
        Collection collection = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(dateParts, 10)));

        Iterator iterator;
        Object item;
        for(iterator = dateParts.iterator(); iterator.hasNext(); collection.add(Integer.parseInt((String)item))) {
            item = iterator.next();
        }

        List dateValues = (List)collection;
        List timeParts = StringsKt.split((CharSequence)parts.get(1), new String[]{":"}, false, 0);
        collection = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(timeParts, 10)));

        for(iterator = timeParts.iterator(); iterator.hasNext(); collection.add(Integer.parseInt((String)item))) {
            item = iterator.next();
        }

        List timeValues = (List)collection;
        // Fewer than three date or time fields throw IndexOutOfBoundsException. Extra fields are
        // ignored, and values are not range-checked.
        return new LocalDateTimeEx(((Number)dateValues.get(0)).intValue(), ((Number)dateValues.get(1)).intValue(), ((Number)dateValues.get(2)).intValue(), ((Number)timeValues.get(0)).intValue(), ((Number)timeValues.get(1)).intValue(), ((Number)timeValues.get(2)).intValue());
    }

    public final boolean hasRecordedData() {
        LocalDateTimeEx epoch = this.parseDateTime("0001-01-01");
        LocalDateTimeEx checkedDate = this.parseDateTime(this.getStoredDate("checked_date"));
        LocalDateTimeEx templateVersion = this.parseDateTime(this.getStoredDate("template_version"));
        LocalDateTimeEx stampVersion = this.parseDateTime(this.getStoredDate("stamp_version"));
        // By operator precedence this reads as: checked_date is set, or both the template and
        // stamp versions are set. The postal code version is never consulted, and a stored value
        // equal to the sentinel counts as unset.
        return !Intrinsics.areEqual(checkedDate, epoch) || !Intrinsics.areEqual(templateVersion, epoch) && !Intrinsics.areEqual(stampVersion, epoch);
    }

    public final String getVersionKey(DataType dataType) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        String storageKey;
        switch (dataType) {
            case POSTALCODE:
                storageKey = "postalcode_version";
                break;
            case TEMPLATE:
                storageKey = "template_version";
                break;
            case STAMP:
                storageKey = "stamp_version";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        String key = storageKey;
        // Returns the date string stored under the type's key, not the key itself, or the sentinel
        // when nothing is stored.
        return this.getStoredDate(key);
    }

    public final boolean isServerNewer(String remoteVerString) {
        Intrinsics.checkNotNullParameter(remoteVerString, "remoteVerString");
        LocalDateTimeEx serverVer = this.parseDateTime(remoteVerString);
        // Only the postal code version is compared, and only by day, so a server version from
        // later on the same day does not count as newer.
        LocalDateTimeEx savedVer = this.parseDateTime(this.getVersionKey(DataType.POSTALCODE));
        if (serverVer.compareDateTime(savedVer) > 0) {
            (new Logger()).log("※★ need update ★※ serverVer(" + serverVer + ") > savedVer(" + savedVer + ')');
            return true;
        } else {
            (new Logger()).log("※★ No need update ★※ serverVer(" + serverVer + ") <= (" + savedVer + ')');
            return false;
        }
    }

    /**
     * True when hasRecordedData is false. Otherwise true only once the UTC date has moved past
     * checked_date. So after saveCheckedDate it turns true again at most once per day.
     */
    public final boolean needsUpdateCheck() {
        if (!this.hasRecordedData()) {
            (new Logger()).log("※★ checkDownloadedData() ★※ true ");
            return true;
        } else {
            LocalDateTimeEx nowDateTime = this.parseDateTime(this.nowDateString());
            LocalDateTimeEx checkedDate = this.parseDateTime(this.getStoredDate("checked_date"));
            (new Logger()).log("※★ isNeedsUpdateCheck ★※ nowDateTime(" + nowDateTime + ") :: checkedDate(" + checkedDate + ')');
            // Both sides are compared by day only, so the midnight time that parseDateTime fills
            // in has no effect.
            return nowDateTime.compareDateTime(checkedDate) > 0;
        }
    }

    public final void setVersion(DataType dataType, String dateString) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        // Only stages the value in the static map; nothing is persisted until restoreVersions
        // runs.
        versionMap.put(dataType, dateString);
    }

    private final void storeValue(String key, String value) {
        Object context = ContextHolder.INSTANCE.getContext();
        PrefsStore store = new PrefsStore(context == null ? "" : context);
        store.putString2(key, value);
    }

    public final void saveCheckedDate() {
        this.storeValue("checked_date", this.nowDateString());
    }

    public final void restoreVersions() {
        // Writes each staged, non-blank version to its preference key, in the order template,
        // stamp, postal code. Blank entries, including the initial empty strings, leave the stored
        // value untouched. The map is not cleared afterwards, so a later call writes the same
        // values again.
        Iterable pairs = (Iterable)CollectionsKt.listOf(new Pair[]{TuplesKt.to(DataType.TEMPLATE, "template_version"), TuplesKt.to(DataType.STAMP, "stamp_version"), TuplesKt.to(DataType.POSTALCODE, "postalcode_version")});
        Iterator iterator = pairs.iterator();

        while(iterator.hasNext()) {
            Pair pair = (Pair)iterator.next();
            DataType dataType = (DataType)pair.getFirst();
            String key = (String)pair.getSecond();
            String value = (String)versionMap.get(dataType);
            if (value != null) {
                String nonBlank = !StringsKt.isBlank(value) ? value : null;
                if (nonBlank != null) {
                    this.storeValue(key, nonBlank);
                    (new Logger()).log("★ " + key + " : " + nonBlank);
                }
            }
        }

    }

    static {
        // Every type starts with an empty string, which restoreVersions treats as nothing to save.
        Map map = MapsKt.mutableMapOf(TuplesKt.to(DataType.POSTALCODE, ""), TuplesKt.to(DataType.TEMPLATE, ""), TuplesKt.to(DataType.STAMP, ""));
        versionMap = map;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
