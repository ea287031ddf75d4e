package stocks2.core.filter;

import java.util.Collection;

/**
 * Every callback is a no-op by default. Through FilteredListener, removals arrive as Pair2
 * before/after pairs.
 */
public interface ListChangeListener {
    default void onItemsAdded(Collection added) {}
    default void onItemsRemoved(Collection removed) {}
    default void onItemsChanged(Collection changed) {}
}
