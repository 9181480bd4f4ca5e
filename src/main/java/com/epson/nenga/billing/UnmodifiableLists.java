/*
 * Copies an array into a new read-only list and throws NullPointerException on any null element,
 * so callers get a fixed, null-free snapshot.
 */
package com.epson.nenga.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class UnmodifiableLists {
    public static List unmodifiableListOf(Object[] objArr) {
        ArrayList arrayList = new ArrayList(objArr.length);
        for (Object obj : objArr) {
            Objects.requireNonNull(obj);
            arrayList.add(obj);
        }
        return Collections.unmodifiableList(arrayList);
    }
}
