/*
 * Five error categories: server, client, file check, timeout and other; each text is the constant
 * name.
 */
package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum ErrorKind {
   serverError,
   clientError,
   fileCheckError,
   timeoutError,
   other;

   @NotNull
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
