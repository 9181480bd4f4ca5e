package app.flow.internal;

import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class AbortFlowUtil {

    /** Rethrows the exception unless it was raised for the given owner. */
    public static void checkOwner(final AbortFlowException exception, final kotlinx.coroutines.flow.FlowCollector flowOwner) {
        // The owner is compared by reference, not by equals, so only the very same owner object
        // stops the rethrow.
        if (exception.owner != flowOwner) {
            throw exception;
        }
    }
}
