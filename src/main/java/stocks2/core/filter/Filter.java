package stocks2.core.filter;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import app.measure.Pair2;
import stocks2.core.model.SessionTransaction;

// A filter wrapper for collection listeners.
public class Filter {
    // The target listener to be wrapped.
    protected Object target;
    // The filter function to apply.
    protected Predicate predicate = (c) -> true;
    // A log description of the filter condition.
    protected String description = " ";
    // Initialises a new filter for a target.
    Filter(Object target) {
        // The target is held as Object, and each subclass casts it back to its own listener type.
        this.target = target;
    }

    // Filters a collection.
    public final List filterList(Collection items) {
        // Stream.toList returns an unmodifiable list, so the receiver cannot change the batch.
        return items.stream().filter(predicate).toList();
    }

    // Filters a collection of before/after pairs.
    public final List filterPairs(Collection pairs) {
        // A pair passes when either side matches, so items moving into or out of the filter are
        // still reported. Elements must be Pair2.
        return pairs.stream().filter(pair -> {
            // One of the items must pass.
            return predicate.test(((Pair2)pair).second)
                || predicate.test(((Pair2)pair).first);
        }).toList();
    }

    // Excludes pending transactions.
    public final Filter excludePending() {
        // Pending means tied to a session, so only records with a null session ID pass.
        return addCondition("exclude pending", (txn) -> {
            return ((SessionTransaction)txn).sessionId == null;
        });
    }

    // Applies a filter to a single session.
    public final Filter forSession(UUID sessionId) {
        // Elements must be SessionTransaction instances, or the test throws ClassCastException.
        return addCondition("one session ID only", (txn) -> {
            return Objects.equals(((SessionTransaction)txn).sessionId, sessionId);
        });
    }

    // Adds a new restrictive filter.
    public final Filter addCondition(String name, Predicate filter) {
        // Conditions are ANDed, so each call can only narrow what passes. Calls can be chained
        // because this is returned.
        predicate = predicate.and(filter);
        description += " (" + name + ")";
        return this;
    }

    // Resets to no filter.
    public final Filter reset() {
        predicate = (c) -> true;
        description = " ";
        return this;
    }

    // Describes the filter.
    @Override
    public String toString() {
        // Filtered(filter description).
        return "Filtered(" + target.toString() + " where" + description + ")";
    }
}
