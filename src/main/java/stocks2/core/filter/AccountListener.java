package stocks2.core.filter;

import app.measure.Pair2;
import stocks2.core.tags.Tag;

/**
 * Every callback defaults to a no-op, so implementers override only the ones they need.
 */
public interface AccountListener {
    // Called when a tag has been added.
    default void onTagAdded(Tag added) {}
    default void onPairRemoved(Pair2 removed) {}
    // Called when a tag has been removed.
    default void onTagRemoved(Tag removed) {}
}
