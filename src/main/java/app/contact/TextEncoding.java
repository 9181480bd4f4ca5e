/*
 * Two encodings, UTF8 and ShiftJIS, with a private entries list.
 */
package app.contact;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextEncoding {
    UTF8,ShiftJIS;
    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
