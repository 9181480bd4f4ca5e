package app.flow.internal;

public abstract class EmptyArrays {

    /**
     * One shared zero-length array, so callers with no slots need not allocate a new one each
     * time.
     */
    public static final L3.d_2[] EMPTY_SLOTS = new L3.d_2[0];
}
