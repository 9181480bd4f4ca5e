package app.coroutine;

public enum CoroutineState {
    /**
     * Declaration order sets ordinal() and values(); reordering changes both.
     */
    COROUTINE_SUSPENDED, UNDECIDED, RESUMED;

    private static final N3.a_2 entries = N3.b_2.a(values());
}
