package app.download;

import U3.j_2;

import p4.i_2;

@i_2(with = DataTypeSerializer.class)
public enum DataType {
    /**
     * Each key is the string writeValue emits and decoding matches against.
     */
    POSTALCODE("postcode"),
    TEMPLATE("template"),
    STAMP("stamp");

    private static final N3.a_2 entries = N3.b_2.a(values());

    public static final Companion Companion = new Companion(null);
    /**
     * Keys must stay unique, because decoding takes the first match.
     */
    private final String key;

    private DataType(String key) {
        this.key = key;
    }

    public static N3.a_2 getEntries() {
        return entries;
    }

    public final String getKey() {
        return this.key;
    }

    public static final class Companion {
        private Companion() {
        }

        public final p4.b_2 serializer() {
            return DataTypeSerializer.INSTANCE;
        }

        public Companion(j_2 marker) {
            this();
        }
    }
}
