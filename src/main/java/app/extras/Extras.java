/*
 * Base for a set of extra values keyed by ExtraKey and kept in insertion order; each subclass
 * decides how get reads them. EMPTY is a shared instance whose get returns null for any key.
 */
package app.extras;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Extras {

    private final Map extras = new LinkedHashMap();

    public abstract Object get(ExtraKey key);

    /**
     * Returns the live map rather than a copy, which is how MutableExtras writes into it.
     */
    public final Map getExtras() {
        return this.extras;
    }

    public static final class EmptyExtras extends Extras {

        public static final EmptyExtras EMPTY = new EmptyExtras();

        private EmptyExtras() {
        }

        @Override
        public Object get(ExtraKey key) {
            Intrinsics.checkNotNullParameter(key, "key");
            return null;
        }
    }

    public interface ExtraKey {
    }
}
