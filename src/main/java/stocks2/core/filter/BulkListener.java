/*
 * Receives inserted, updated and deleted collections; each callback does nothing unless
 * overridden.
 */
package stocks2.core.filter;

import java.util.Collection;

public interface BulkListener {
    default void onInserted(Collection added) {}
    default void onUpdated(Collection changed) {}
    default void onDeleted(Collection removed) {}
}
