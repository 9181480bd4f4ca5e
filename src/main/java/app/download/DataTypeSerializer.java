package app.download;

import U3.s_2;

import java.util.Iterator;

import kotlinx.serialization.SerializationException;

import t4.H0_2;

import json.E_2;
import json.G_2;
import json.j_2;

public final class DataTypeSerializer implements p4.b_2 {
    public static final DataTypeSerializer INSTANCE;
    private static final r4.f_2 descriptor;

    private DataTypeSerializer() {
    }

    @Override
    public final r4.f_2 a() {
        return descriptor;
    }

    @Override
    public void c(s4.f_2 encoder, Object value) {
        writeValue(encoder, (DataType) value);
    }

    /**
     * Decoding needs a JSON object with a "type" field; a bare string fails here.
     */
    @Override
    public DataType e(s4.e_2 decoder) {
        s_2.e(decoder, "decoder");
        j_2 element = (j_2)j_2.Companion.serializer().e(decoder);
        if (!(element instanceof E_2) || !((E_2)element).containsKey("type")) {
            throw new SerializationException("Expected JSON object with 'type' field");
        } else {
            j_2 typeElement = (j_2)((E_2)element).get("type");
            G_2 primitive;
            String type;
            // A missing, null or non-primitive "type" leaves type null. Null matches no key, so it
            // ends in IllegalArgumentException.
            if (typeElement != null && (primitive = u4.k_2.i(typeElement)) != null) {
                type = u4.k_2.d(primitive);
            } else {
                type = null;
            }
            DataType found = null;
            // Linear search over the three entries, comparing keys exactly and case-sensitively.
            Iterator iterator = DataType.getEntries().iterator();
            while (iterator.hasNext()) {
                DataType candidate = (DataType)iterator.next();
                if (s_2.a(candidate.getKey(), type)) {
                    found = candidate;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Invalid DataType");
            } else {
                return found;
            }
        }
    }

    /**
     * Writes only the key string, e.g. TEMPLATE becomes "template".
     */
    public void writeValue(s4.f_2 encoder, DataType value) {
        s_2.e(encoder, "encoder");
        s_2.e(value, "value");
        encoder.E(value.getKey());
    }

    static {
        INSTANCE = new DataTypeSerializer();
        H0_2 serialDescriptor = new H0_2("com.epson.nenga.sharedUtility.fetch.DataType", null, 1);
        serialDescriptor.r("type", false);
        descriptor = serialDescriptor;
    }
}
