/*
 * Lists four check kinds; since toString is not overridden, each constant's text equals its
 * declared name.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum CheckKind {
   licenseCheck,
   addressImport,
   variableCheck,
   crashCheck;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
