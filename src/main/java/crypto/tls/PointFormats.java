/*
 * Exposes all three PointFormat constants in declaration order as one shared static list, which
 * getPointFormats returns as is.
 */
package crypto.tls;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class PointFormats {
   private static final List pointFormats = CollectionsKt.listOf(new PointFormat[]{PointFormat.UNCOMPRESSED, PointFormat.ANSIX962_COMPRESSED_PRIME, PointFormat.ANSIX962_COMPRESSED_CHAR2});

   public static final List getPointFormats() {
      return pointFormats;
   }
}
