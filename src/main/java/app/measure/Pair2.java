/*
 * An immutable pair with equality and hashing over both elements, plus static helpers that wrap a
 * collection's elements as self-pairs and gather the distinct second elements of a collection of
 * pairs.
 */
package app.measure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// Pair of values; the single-argument constructor uses the value for both elements.

public final class Pair2<A, B> {

    public final A first;
    public final B second;


    public Pair2(A value) {
        // Unchecked cast, so second is the very object passed as first; a type clash shows only
        // where second is used as a B.
        this(value, (B) value);
    }

    public Pair2(A first, B value) {
        this.first = first;
        this.second = value;
    }

    // Returns the set of second values of the given pairs
    static public Set secondValues(Collection c) {
        Set set = new HashSet();
        for ( Object o : c) {
            // Each element must be a Pair2 or a ClassCastException is thrown; equal second values
            // collapse to one entry.
            Pair2 swap = (Pair2) o;
            set.add(swap.second);
        }
        return set;
    }

    static public List wrapAll(Collection c) {
        List set = new ArrayList();
        for ( Object o : c) {
            // Keeps order and duplicates; each element o becomes a pair of o with itself.
            set.add(new Pair2(o));
        }
        return set;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, then compares both elements null-safely with
        // Objects.equals.
        if (o == null || getClass() != o.getClass()) return false;
        Pair2 pair2 = (Pair2) o;
        return Objects.equals(first, pair2.first) && Objects.equals(second, pair2.second);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(first, second);
    }
}
