/*
 * Single key addressListScreen; its text is the constant name since toString is not overridden.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum ScreenKey {
   addressListScreen;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
