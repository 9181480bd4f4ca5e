/*
 * Enum of three coroutine result states, with a cached entries list.
 */
package app.coroutine;

public enum CoroutineState {
    COROUTINE_SUSPENDED, UNDECIDED, RESUMED;

    private static final kotlin.enums.EnumEntries entries = enums.EnumEntriesKt.enumEntries(values());
}
