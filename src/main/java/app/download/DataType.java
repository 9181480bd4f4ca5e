/*
 * Enumerates the three kinds of downloadable content. Each one is tied to a lowercase key string
 * that DataTypeSerializer writes when encoding and matches when decoding.
 */
package app.download;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable(with = DataTypeSerializer.class)
public enum DataType {
    /**
     * Its key is postcode, not the constant's name in lowercase, and decoding accepts only the
     * key.
     */
    POSTALCODE("postcode"),
    TEMPLATE("template"),
    STAMP("stamp");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion(null);
    /**
     * Wire value for the constant. It must stay unique, since decoding returns the first entry
     * whose key matches.
     */
    private final String key;

    private DataType(String key) {
        this.key = key;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }

    public static final class Companion {
        private Companion() {
        }

        public final KSerializer serializer() {
            return DataTypeSerializer.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
