/*
 * Two execution parameter keys, execType and operationType, each used as its own name.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum ExecKey {
   execType,
   operationType;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
