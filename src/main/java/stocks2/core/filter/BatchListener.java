package stocks2.core.filter;

import java.util.Collection;

/**
 * The defaults are no-ops, and NoopCollectionListener relies on them to ignore every batch.
 */
public interface BatchListener {
    default void onBatchAdded(Collection additions) {}
    default void onBatchRemoved(Collection removals) {}
    default void onBatchChanged(Collection changes) {}
}
