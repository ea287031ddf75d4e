/*
 * Receives start, batch and end collections; each callback does nothing unless overridden.
 */
package stocks2.core.filter;

import java.util.Collection;

public interface BatchHandler {
    default void handleStart(Collection start) {}
    default void handleBatch(Collection contents) {}
    default void handleEnd(Collection end) {}
}
