package crypto.tls;

import packet.Packet;

import runtime.KotlinIntrinsics;

public final class TypedPacket {
   private final Packet packet;
   private final PacketType type;
   private final int length;

   /**
    * type and packet must be non-null. length is stored as given, with no range check.
    */
   public TypedPacket(PacketType type, int length, Packet packet) {
      KotlinIntrinsics.checkNotNullParameter(type, "type");
      KotlinIntrinsics.checkNotNullParameter(packet, "packet");
      this.type = type;
      this.length = length;
      this.packet = packet;
   }

   public final Packet getPacket() {
      return this.packet;
   }

   public final PacketType getType() {
      return this.type;
   }
}
