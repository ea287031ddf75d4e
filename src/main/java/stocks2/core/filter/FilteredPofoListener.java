/*
 * Forwards trade batches to a wrapped TradeBatchListener after filtering. Additions and removals
 * are filtered item by item, and changes as before/after pairs that pass when either side passes.
 * byPofo narrows the shared predicate to one group ID and returns this for chaining.
 */
package stocks2.core.filter;

import java.util.Collection;

import stocks2.core.transaction.Transaction;

public final class FilteredPofoListener extends Filter implements TradeBatchListener {
    public FilteredPofoListener(TradeBatchListener target) {
        super(target);
    }

    @Override
    public final void onTradesAdded(Collection additions) {
        ((TradeBatchListener) target).onTradesAdded(filterList(additions));
    }

    @Override
    public final void onTradesChanged(Collection changes) {
        ((TradeBatchListener) target).onTradesChanged(filterPairs(changes));
    }

    @Override
    public final void onTradesRemoved(Collection removals) {
        ((TradeBatchListener) target).onTradesRemoved(filterList(removals));
    }

    // Applies a filter for one Pofo.
    public final FilteredPofoListener byPofo(int pofoId) {
        // Conditions are joined with and, so two byPofo calls with different IDs let nothing
        // through.
        predicate = predicate.and((txn) -> {
            return ((Transaction)txn).groupId == pofoId;
        });
        description += " (with pofo = " + pofoId +")";
        return this;
    }
}
