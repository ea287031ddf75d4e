package stocks2.core.filter;

import java.util.Collection;

// Processes batches of items.
public interface BulkProcessor {
    // Processes a batch of items.
    void processBulk(Collection bulk);
}
