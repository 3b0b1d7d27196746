/*
 * Rethrows a flow-abort exception unless it was raised for the given collector, so only that
 * collector's own abort is swallowed.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.AbortFlowException;

public final class AbortFlowUtils {
    public static final void rethrowIfForeign(AbortFlowException ex, FlowCollector<?> owner) {
        if (ex.owner != owner) {
            throw ex;
        }
    }
}
