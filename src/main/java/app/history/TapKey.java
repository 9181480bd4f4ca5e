/*
 * Bundle keys buttonType and supplementaryInfo, written by TapEvent under their constant names.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum TapKey {
   buttonType,
   supplementaryInfo;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
