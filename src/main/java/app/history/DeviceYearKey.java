/*
 * Two parameter keys, deviceName and year, whose text is the constant name itself.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum DeviceYearKey {
   deviceName,
   year;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
