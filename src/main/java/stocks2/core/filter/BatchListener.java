/*
 * Receives added, removed and changed collections; each callback does nothing unless overridden.
 */
package stocks2.core.filter;

import java.util.Collection;

public interface BatchListener {
    default void onAdded(Collection additions) {}
    default void onRemoved(Collection removals) {}
    default void onChanged(Collection changes) {}
}
