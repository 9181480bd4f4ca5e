/*
 * Template display values; TemplateSelectEvent logs the chosen constant's name as the
 * displaySetting value.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum DisplaySetting {
   enlargedDisplay,
   noEnlargedDisplay;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
