/*
 * Subclasses decide whether they handle a command and supply the continuation slots for it.
 */
package app.flow.internal;

public abstract class SlotSource {

    public abstract boolean matches(Object command);

    public abstract kotlin.coroutines.Continuation[] getSlots(Object command);
}
