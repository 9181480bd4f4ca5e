/*
 * Lists curve point encodings, each carrying its one-byte value 0, 1 or 2.
 */
package crypto.tls;

public enum PointFormat {
   UNCOMPRESSED((byte)0),
   ANSIX962_COMPRESSED_PRIME((byte)1),
   ANSIX962_COMPRESSED_CHAR2((byte)2);

   private final byte value;

   private PointFormat(byte value) {
      this.value = value;
   }

   public final byte getValue() {
      return this.value;
   }
}
