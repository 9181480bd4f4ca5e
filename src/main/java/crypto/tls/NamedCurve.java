/*
 * Lists named curves, each with a short code and a key size in bits; the codes run from 1 to 25 in
 * declaration order. Lookup.fromCode maps a code back to its constant by scanning values() in
 * order.
 */
package crypto.tls;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum NamedCurve {
   sect163k1((short)1, 163),
   sect163r1((short)2, 163),
   sect163r2((short)3, 163),
   sect193r1((short)4, 193),
   sect193r2((short)5, 193),
   sect233k1((short)6, 233),
   sect233r1((short)7, 233),
   sect239k1((short)8, 239),
   sect283k1((short)9, 283),
   sect283r1((short)10, 283),
   sect409k1((short)11, 409),
   sect409r1((short)12, 409),
   sect571k1((short)13, 571),
   sect571r1((short)14, 571),
   secp160k1((short)15, 160),
   secp160r1((short)16, 160),
   secp160r2((short)17, 160),
   secp192k1((short)18, 192),
   secp192r1((short)19, 192),
   secp224k1((short)20, 224),
   secp224r1((short)21, 224),
   secp256k1((short)22, 256),
   secp256r1((short)23, 256),
   secp384r1((short)24, 384),
   secp521r1((short)25, 521);

   /**
    * Stateless holder for fromCode, reached as NamedCurve.Companion.
    */
   public static final NamedCurve.Lookup Companion = new NamedCurve.Lookup((DefaultConstructorMarker)null);
   private final short code;
   /**
    * Size in bits, for example 256 for secp256r1, whose code is 23.
    */
   private final int keySize;

   private NamedCurve(short code, int keySize) {
      this.code = code;
      this.keySize = keySize;
   }

   public final short getCode() {
      return this.code;
   }

   public final int getKeySize() {
      return this.keySize;
   }

   public static final class Lookup {
      private Lookup() {
      }

      public Lookup(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Returns the constant whose code matches, or null for any code outside 1 to 25, such as 0
       * or 26.
       */
      public final NamedCurve fromCode(short code) {
         NamedCurve[] curves = NamedCurve.values();
         int i = 0;

         NamedCurve curve;
         for(int length = curves.length; i < length; ++i) {
            curve = curves[i];
            if (curve.getCode() == code) {
               return curve;
            }
         }

         curve = null;
         return curve;
      }
   }
}
