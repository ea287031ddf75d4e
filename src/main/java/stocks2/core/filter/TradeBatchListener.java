package stocks2.core.filter;

import java.util.Collection;

/**
 * Changes arrive as Pair2 before/after pairs, while additions and removals arrive as plain
 * transactions.
 */
public interface TradeBatchListener {
    // Called when transactions have been added.
    default void onTradesAdded(Collection additions) {}
    // Called when transactions have been changed.
    default void onTradesChanged(Collection changes) {}
    // Called when transactions have been removed.
    default void onTradesRemoved(Collection removals) {}
}
