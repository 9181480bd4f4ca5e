/*
 * Bundles a TLS extension type with a length and a ByteReadPacket. type and packet are checked
 * non-null at construction. length is stored, but only type and packet have getters.
 */
package crypto.tls;

import io.ktor.network.tls.extensions.TLSExtensionType;
import io.ktor.utils.io.core.ByteReadPacket;

import kotlin.jvm.internal.Intrinsics;

public final class TypedPacket {
   private final ByteReadPacket packet;
   private final TLSExtensionType type;
   private final int length;

   public TypedPacket(TLSExtensionType type, int length, ByteReadPacket packet) {
      Intrinsics.checkNotNullParameter(type, "type");
      Intrinsics.checkNotNullParameter(packet, "packet");
      this.type = type;
      this.length = length;
      this.packet = packet;
   }

   public final ByteReadPacket getPacket() {
      return this.packet;
   }

   public final TLSExtensionType getType() {
      return this.type;
   }
}
