/*
 * Accepts a whole collection of typed items in one call.
 */
package stocks2.core.filter;

import java.util.Collection;

public interface CollectionConsumer<T> {
    void consume(Collection<T> items);
}
