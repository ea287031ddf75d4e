/*
 * Forwards start, batch and end callbacks to a wrapped BatchHandler after filtering; only the
 * batch callback treats items as before/after pairs, keeping a pair when either side passes.
 */
package stocks2.core.filter;

import java.util.Collection;

public final class FilteredPriceListener extends Filter implements BatchHandler {
    public FilteredPriceListener(BatchHandler target) {
        super(target);
    }

    @Override
    public final void handleStart(Collection items) {
        ((BatchHandler) target).handleStart(filterList(items));
    }

    @Override
    public final void handleBatch(Collection items) {
        ((BatchHandler) target).handleBatch(filterPairs(items));
    }

    @Override
    public final void handleEnd(Collection items) {
        ((BatchHandler) target).handleEnd(filterList(items));
    }
}
