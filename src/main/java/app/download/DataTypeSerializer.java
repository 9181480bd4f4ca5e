/*
 * Converts DataType to and from its key string for kotlinx.serialization. Encoding always writes
 * the bare key. Decoding first reads a whole JSON element, so it needs a JSON decoder. It then
 * takes the key either from a primitive or from an object's type field and looks it up among the
 * enum entries. The single shared instance and its descriptor are built once in the static block.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlinx.serialization.SerializationException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public final class DataTypeSerializer implements KSerializer<DataType> {
    public static final DataTypeSerializer INSTANCE;
    private static final SerialDescriptor descriptor;

    private DataTypeSerializer() {
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, DataType value) {
        writeValue(encoder, value);
    }

    /**
     * Decoding accepts a JSON object with a "type" field or a bare key string.
     */
    @Override
    public DataType deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        JsonElement element = (JsonElement)JsonElement.Companion.serializer().deserialize(decoder);
        // Arrays, and objects that lack a type field, fail here with SerializationException. A
        // JSON null passes, because it is a primitive, and then fails later in the lookup.
        if (!(element instanceof JsonPrimitive) && (!(element instanceof JsonObject) || !((JsonObject)element).containsKey("type"))) {
            throw new SerializationException("Expected JSON object with 'type' field");
        } else {
            JsonElement typeElement = element instanceof JsonPrimitive ? element : (JsonElement)((JsonObject)element).get("type");
            JsonPrimitive primitive;
            String type;
            // getJsonPrimitive throws IllegalArgumentException when type holds an object or array.
            // A JSON null gives a null type, and a number such as 1 gives the string "1"; neither
            // matches any key.
            if (typeElement != null && (primitive = JsonElementKt.getJsonPrimitive(typeElement)) != null) {
                type = JsonElementKt.getContentOrNull(primitive);
            } else {
                type = null;
            }
            DataType found = null;
            Iterator iterator = DataType.getEntries().iterator();
            while (iterator.hasNext()) {
                DataType candidate = (DataType)iterator.next();
                if (Intrinsics.areEqual(candidate.getKey(), type)) {
                    found = candidate;
                    break;
                }
            }
            // Unknown keys raise IllegalArgumentException rather than SerializationException, so a
            // caller that catches only the latter will not see this case.
            if (found == null) {
                throw new IllegalArgumentException("Invalid DataType");
            } else {
                return found;
            }
        }
    }

    public void writeValue(Encoder encoder, DataType value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        encoder.encodeString(value.getKey());
    }

    static {
        INSTANCE = new DataTypeSerializer();
        // The descriptor declares one required element named type, which matches the object form
        // that deserialize accepts, even though serialize writes a plain string.
        PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.epson.nenga.sharedUtility.fetch.DataType", null, 1);
        serialDescriptor.addElement("type", false);
        descriptor = serialDescriptor;
    }
}
