/*
 * Three scope values, First, All and Other, with a private entries list.
 */
package app.contact;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchScope {
    First,
    All,
    Other;
    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
