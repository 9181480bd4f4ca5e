/*
 * Bundle keys printSideType and year, written by PrintSideUsageEvent under their constant names.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum PrintSideKey {
   printSideType,
   year;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
