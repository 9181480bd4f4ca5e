/*
 * Each constant is a distinct marker object, so state checks can tell NULL, UNINITIALIZED and DONE
 * apart from real values.
 */
package app.flow.internal;

import kotlinx.coroutines.internal.Symbol;

public abstract class FlowSymbols {

    public final static Symbol NULL_SYMBOL = new Symbol("NULL");

    public final static Symbol UNINITIALIZED_SYMBOL = new Symbol("UNINITIALIZED");

    public final static Symbol DONE_SYMBOL = new Symbol("DONE");
}
