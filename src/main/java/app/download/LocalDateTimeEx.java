/*
 * Holds a date and time as six plain integer fields, with no range checks. Equality and hashing
 * use all six fields, but ordering looks at the calendar day alone. So two values on the same day
 * with different times compare as 0 yet are not equal.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

public final class LocalDateTimeEx implements Comparable {
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;

    public LocalDateTimeEx(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * compareValuesBy applies the selectors in turn and returns the first nonzero comparison, so
     * month is consulted only when the years match. For example, month 3 against month 2 of the
     * same year gives a positive result whatever the days are.
     */
    public int compareDateTime(LocalDateTimeEx other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Ordering uses only year, month and day
        return kotlin.comparisons.ComparisonsKt.compareValuesBy(this, other, value -> LocalDateTimeEx.yearKey((LocalDateTimeEx)value),
                value -> LocalDateTimeEx.monthKey((LocalDateTimeEx)value),
                value -> LocalDateTimeEx.dayKey((LocalDateTimeEx)value));
    }

    @Override
    public int compareTo(Object other) {
        // Casts its argument, so comparing with anything other than a LocalDateTimeEx throws
        // ClassCastException.
        return compareDateTime((LocalDateTimeEx)other);
    }

    /**
     * Each key extractor boxes one field as a Comparable for compareValuesBy.
     */
    private static final Comparable yearKey(LocalDateTimeEx it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.year;
    }

    private static final Comparable monthKey(LocalDateTimeEx it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.month;
    }

    private static final Comparable dayKey(LocalDateTimeEx it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.day;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof LocalDateTimeEx)) {
                return false;
            } else {
                LocalDateTimeEx that = (LocalDateTimeEx)other;
                if (this.year != that.year) {
                    return false;
                } else if (this.month != that.month) {
                    return false;
                } else if (this.day != that.day) {
                    return false;
                } else if (this.hour != that.hour) {
                    return false;
                } else if (this.minute != that.minute) {
                    return false;
                } else {
                    return this.second == that.second;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-based combination over all six fields in declaration order, which keeps
        // hashCode consistent with equals; any intermediate overflow simply wraps.
        int result = Integer.hashCode(this.year);
        result = result * 31 + Integer.hashCode(this.month);
        result = result * 31 + Integer.hashCode(this.day);
        result = result * 31 + Integer.hashCode(this.hour);
        result = result * 31 + Integer.hashCode(this.minute);
        result = result * 31 + Integer.hashCode(this.second);
        return result;
    }

    @Override
    public String toString() {
        return "LocalDateTimeEx(year=" + this.year + ", month=" + this.month + ", day=" + this.day + ", hour=" + this.hour + ", minute=" + this.minute + ", second=" + this.second + ')';
    }
}
