/*
 * Pairs a hash algorithm with a signature algorithm and an optional OID, and precomputes a
 * combined name from the two enum names, such as SHA256withRSA. Equality and hashing cover hash,
 * sign and oid but not name, since name follows from the first two.
 */
package crypto.tls;

import io.ktor.network.tls.OID;
import io.ktor.network.tls.extensions.HashAlgorithm;
import io.ktor.network.tls.extensions.SignatureAlgorithm;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HashAndSign {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private final HashAlgorithm hash;
   private final OID oid;
   private final String name;
   private final SignatureAlgorithm sign;

   public HashAndSign(HashAlgorithm hash, SignatureAlgorithm sign, OID oid) {
      Intrinsics.checkNotNullParameter(hash, "hash");
      Intrinsics.checkNotNullParameter(sign, "sign");
      this.hash = hash;
      this.sign = sign;
      // oid is the only field allowed to be null.
      this.oid = oid;
      this.name = hash.name() + "with" + sign.name();
   }

   public final HashAlgorithm getHash() {
      return this.hash;
   }

   public final String getName() {
      return this.name;
   }

   public final OID getOid() {
      return this.oid;
   }

   public final SignatureAlgorithm getSign() {
      return this.sign;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof HashAndSign)) {
         return false;
      } else {
         HashAndSign that = (HashAndSign)other;
         // hash and sign are enum constants, so comparing references is enough; oid goes through a
         // null-safe equals.
         if (this.hash != that.hash) {
            return false;
         } else if (this.sign != that.sign) {
            return false;
         } else {
            return Intrinsics.areEqual(this.oid, that.oid);
         }
      }
   }

   @Override
   public int hashCode() {
      // Combines the fields with the usual multiplier of 31. A null oid contributes 0, which keeps
      // hashCode consistent with equals.
      int result = (this.hash.hashCode() * 31 + this.sign.hashCode()) * 31;
      OID oid = this.oid;
      int oidHash;
      if (oid == null) {
         oidHash = 0;
      } else {
         oidHash = oid.hashCode();
      }

      return result + oidHash;
   }

   @Override
   public String toString() {
      return "HashAndSign(hash=" + this.hash + ", sign=" + this.sign + ", oid=" + this.oid + ')';
   }

   /**
    * Has no members beyond its constructors; the marker overload only delegates to the private
    * one.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
