/*
 * Exposes one fixed list of two curves, secp256r1 then secp384r1, shared by every caller.
 */
package crypto.tls;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class NamedCurves {
   private static final List supportedCurves = CollectionsKt.listOf(new NamedCurve[]{NamedCurve.secp256r1, NamedCurve.secp384r1});

   public static final List getSupportedCurves() {
      return supportedCurves;
   }
}
