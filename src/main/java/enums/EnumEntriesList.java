/*
 * Read-only List view over an array of enum constants. It answers membership and index queries in
 * constant time by using each constant's ordinal as its position. It relies on the array holding
 * the constants in ordinal order, as an enum's values() array does.
 */
package enums;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

final class EnumEntriesList extends AbstractList implements EnumEntries, Serializable {
    private final Enum[] entries;

    public EnumEntriesList( Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        return containsElement((Enum) element);
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    public boolean containsElement( Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // Looks up the slot at the element's ordinal and checks identity. A constant of another
        // enum type with the same ordinal is therefore not counted, and an ordinal past the end
        // gives null and so false.
        return ArraysKt.getOrNull(this.entries, element.ordinal()) == element;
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
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, this.entries.length);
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
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        return ArraysKt.getOrNull(this.entries, ordinal) != element ? -1 : ordinal;
    }

    public int lastIndexOfElement( Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // Each constant appears once, so its last index equals its first.
        return indexOf(element);
    }
}
