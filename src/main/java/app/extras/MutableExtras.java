package app.extras;

import U3.j_2;
import U3.s_2;

public final class MutableExtras extends Extras {

    public MutableExtras() {
        // Mask 1 makes the empty extras the starting point.
        this(null, 1, null);
    }

    @Override
    public Object get(ExtraKey key) {
        s_2.e(key, "key");
        return getExtras().get(key);
    }

    public final void set(ExtraKey key, Object value) {
        s_2.e(key, "key");
        // A null value is stored, and get then returns null just as for an absent key.
        getExtras().put(key, value);
    }

    public MutableExtras(Extras initialExtras) {
        s_2.e(initialExtras, "initialExtras");
        // Entries are copied once; later changes to either map stay separate.
        getExtras().putAll(initialExtras.getExtras());
    }

    // bit 1 of the mask selects the empty extras as default
    public MutableExtras(Extras initialExtras, int mask, j_2 marker) {
        this((mask & 1) != 0 ? Extras.EmptyExtras.EMPTY : initialExtras);
    }
}
