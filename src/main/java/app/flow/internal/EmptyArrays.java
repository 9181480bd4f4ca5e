/*
 * A shared, zero-length Continuation array that callers can reuse wherever they need no slots.
 */
package app.flow.internal;

public abstract class EmptyArrays {

    public static final kotlin.coroutines.Continuation[] EMPTY_SLOTS = new kotlin.coroutines.Continuation[0];
}
