package stocks2.core.filter;

import java.util.Collection;

/**
 * Every callback is a no-op default, so partial implementations still compile.
 */
public interface BulkListener {
    default void onBulkAdded(Collection added) {}
    default void onBulkChanged(Collection changed) {}
    default void onBulkRemoved(Collection removed) {}
}
