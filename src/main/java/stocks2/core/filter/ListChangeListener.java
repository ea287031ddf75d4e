package stocks2.core.filter;

import java.util.Collection;

/**
 * Every callback is a no-op by default. Changes arrive as Pair2 before/after pairs, additions
 * and removals as the records themselves.
 */
public interface ListChangeListener {
    default void onItemsAdded(Collection added) {}
    default void onItemsRemoved(Collection removed) {}
    default void onItemsChanged(Collection changed) {}
}
