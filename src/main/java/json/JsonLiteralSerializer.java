/*
 * Serializes kotlinx JsonLiteral values through a single shared instance whose descriptor is a
 * primitive string. Deserializing works only with a JSON decoder and rejects any element that is
 * not a literal. Serializing picks the most specific encoding by trying one case after another:
 * quoted strings, inline-coerced values, signed longs, unsigned longs, doubles and strict
 * booleans, with the raw content as a string as the final fallback.
 */
package json;

import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementSerializersKt;
import kotlinx.serialization.json.JsonLiteral;
import kotlinx.serialization.json.internal.JsonExceptionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.ULong;

import kotlinx.serialization.KSerializer;

import kotlin.text.StringsKt;
import kotlin.text.UStringsKt;

final class JsonLiteralSerializer implements KSerializer {
   public static final JsonLiteralSerializer INSTANCE = new JsonLiteralSerializer();
   private static final SerialDescriptor descriptor;

   static {
      descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING.INSTANCE);
   }

   /**
    * Private so that INSTANCE is the only instance.
    */
   private JsonLiteralSerializer() {
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public JsonLiteral deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      // asJsonDecoder fails for decoders that are not JSON decoders.
      JsonElement element = JsonElementSerializersKt.asJsonDecoder(decoder).decodeJsonElement();
      if (!(element instanceof JsonLiteral)) {
         StringBuilder message = new StringBuilder();
         message.append("Unexpected JSON element, expected JsonLiteral, had ");
         message.append(Reflection.getOrCreateKotlinClass(element.getClass()));
         // Offset -1 means no position is reported; the element's text is given as the input.
         throw JsonExceptionsKt.JsonDecodingException(-1, message.toString(), element.toString());
      }

      return (JsonLiteral)element;
   }

   @Override
   public void serialize(Encoder encoder, Object value) {
      // Bridges the untyped interface method to the typed overload; any value that is not a
      // JsonLiteral fails the cast.
      this.serialize(encoder, (JsonLiteral)value);
   }

   public void serialize(Encoder encoder, JsonLiteral value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      // The result is not used; the call only checks that the encoder belongs to the JSON format.
      JsonElementSerializersKt.asJsonEncoder(encoder);
      // A quoted literal stays a string even if it looks numeric, so "42" in quotes is never
      // written as a number.
      if (value.isString()) {
         encoder.encodeString(value.getContent());
      } else if (value.getCoerceToInlineType$kotlinx_serialization_json() != null) {
         encoder.encodeInline(value.getCoerceToInlineType$kotlinx_serialization_json()).encodeString(value.getContent());
      } else {
         // "42" is encoded as a long. "18446744073709551615" does not fit in a long but parses as
         // a ULong; its bits, -1, go through the ULong inline descriptor so the value is written
         // as unsigned.
         Number longValue = StringsKt.toLongOrNull(value.getContent());
         if (longValue != null) {
            encoder.encodeLong(longValue.longValue());
         } else {
            ULong unsignedValue = UStringsKt.toULongOrNull(value.getContent());
            if (unsignedValue != null) {
               long bits = Long.parseUnsignedLong(unsignedValue.toString());
               encoder.encodeInline(BuiltinSerializersKt.serializer(ULong.Companion).getDescriptor()).encodeLong(bits);
            } else {
               // "1.5" fails both integer parses and is encoded as a double.
               Number doubleValue = StringsKt.toDoubleOrNull(value.getContent());
               if (doubleValue != null) {
                  encoder.encodeDouble(doubleValue.doubleValue());
               } else {
                  // Strict parsing accepts only exactly "true" or "false"; any other content falls
                  // through to a string.
                  Boolean booleanValue = StringsKt.toBooleanStrictOrNull(value.getContent());
                  if (booleanValue != null) {
                     encoder.encodeBoolean(booleanValue);
                  } else {
                     encoder.encodeString(value.getContent());
                  }
               }
            }
         }
      }

   }
}
