package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

/**
 * Constant names are the PrinterInfoEvent bundle keys, so renaming changes them.
 */
public enum PrinterParam {
   deviceID,
   year;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
