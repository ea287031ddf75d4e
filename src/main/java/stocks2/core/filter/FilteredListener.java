package stocks2.core.filter;

import java.util.Collection;

/**
 * Forwards list changes to the target after filtering. Changes arrive as before/after pairs, so
 * they use pair filtering.
 */
public final class FilteredListener extends Filter implements ListChangeListener {
    public FilteredListener(ListChangeListener target) {
        super(target);
    }

    @Override
    public final void onItemsAdded(Collection additions) {
        ((ListChangeListener) target).onItemsAdded(filterList(additions));
    }

    @Override
    public final void onItemsRemoved(Collection removals) {
        ((ListChangeListener) target).onItemsRemoved(filterList(removals));
    }

    @Override
    public final void onItemsChanged(Collection changes) {
        ((ListChangeListener) target).onItemsChanged(filterPairs(changes));
    }
}
