/*
 * APF setting values; PrintSettingsEvent logs off or on by name when a label matches.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum ApfState {
   off,
   on;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
