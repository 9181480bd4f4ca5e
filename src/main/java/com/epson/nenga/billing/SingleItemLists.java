/*
 * Wraps one object in a read-only list; a null object throws NullPointerException.
 */
package com.epson.nenga.billing;

import java.util.List;

public abstract class SingleItemLists {
    public static List singletonList(Object obj) {
        return UnmodifiableLists.unmodifiableListOf(new Object[]{obj});
    }
}
