/*
 * Six import-result parameter keys, from routeType to extensionType; since toString is not
 * overridden, each text equals its name.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum ImportResultKey {
   routeType,
   resultType,
   totalNumber,
   okNumber,
   importErrorType,
   extensionType;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
