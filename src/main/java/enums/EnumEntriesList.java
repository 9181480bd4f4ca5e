package enums;

import J3.b_2;
import J3.f_2;

import U3.s_2;

import java.io.Serializable;

final class EnumEntriesList extends b_2 implements EnumEntries, Serializable {
    private final Enum[] entries;

    public EnumEntriesList( Enum[] entries) {
        s_2.e(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object element) {
        // Values that are not enums can never be entries, so they are rejected before the cast.
        if (!(element instanceof Enum)) {
            return false;
        }
        return containsElement((Enum) element);
    }

    @Override
    public int f() {
        return this.entries.length;
    }

    public boolean containsElement( Enum element) {
        s_2.e(element, "element");
        // An entry is present only if the slot at its ordinal holds that same instance, so no scan
        // of the array is needed.
        return f_2.A(this.entries, element.ordinal()) == element;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        return indexOfElement((Enum) element);
    }

    @Override
    public  Enum get(int index) {
        b_2.m.b(index, this.entries.length);
        return this.entries[index];
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        return lastIndexOfElement((Enum) element);
    }

    public int indexOfElement( Enum element) {
        s_2.e(element, "element");
        int ordinal = element.ordinal();
        // The ordinal is the index, but only if the entry at that position is this exact constant.
        return f_2.A(this.entries, ordinal) != element ? -1 : ordinal;
    }

    public int lastIndexOfElement( Enum element) {
        s_2.e(element, "element");
        // Enum constants are unique, so the first and the last index are always the same.
        return indexOf(element);
    }
}
