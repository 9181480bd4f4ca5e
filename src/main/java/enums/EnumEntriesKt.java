package enums;

import U3.s_2;

public abstract class EnumEntriesKt {
    /**
     * Wraps the given array as a list; the array itself is stored, not copied.
     */
    public static final EnumEntries enumEntries( Enum[] entries) {
        s_2.e(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
