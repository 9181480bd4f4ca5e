package app.flow.internal;

import k4.E_2;

/**
 * Each symbol is a separate instance, so code can test for it by reference.
 */
public abstract class FlowSymbols {

    public final static E_2 NULL_SYMBOL = new E_2("NULL");

    public final static E_2 UNINITIALIZED_SYMBOL = new E_2("UNINITIALIZED");

    public final static E_2 DONE_SYMBOL = new E_2("DONE");
}
