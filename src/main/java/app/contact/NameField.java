/*
 * Three name parts in the order FirstName, FamilyName, TitleName, with a private entries list.
 */
package app.contact;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NameField {
    FirstName,
    FamilyName,
    TitleName;
    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
