/*
 * Writable extras: set stores a value under a key, and get reads it back, giving null when the key
 * is absent. Building from other extras copies their entries into a new map, so later puts do not
 * affect the source; the values themselves are shared.
 */
package app.extras;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends Extras {

    public MutableExtras() {
        this(null, 1, null);
    }

    @Override
    public Object get(ExtraKey key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return getExtras().get(key);
    }

    public final void set(ExtraKey key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        getExtras().put(key, value);
    }

    public MutableExtras(Extras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        getExtras().putAll(initialExtras.getExtras());
    }

    // bit 1 of the mask selects the empty extras as default
    public MutableExtras(Extras initialExtras, int mask, DefaultConstructorMarker marker) {
        // Example: mask 1 uses EMPTY whatever is passed, which is how the no-argument constructor
        // starts empty; mask 0 copies initialExtras.
        this((mask & 1) != 0 ? Extras.EmptyExtras.EMPTY : initialExtras);
    }
}
