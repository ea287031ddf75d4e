package stocks2.core.price;

import java.util.Collection;

import ui.Notifier;
import stocks2.core.currency.Security;
import stocks2.core.filter.CollectionConsumer;

/**
 * Passes a collection of markets on to each registered consumer
 */
final class AdjustmentNotifier extends Notifier<Security> {

    @Override
    protected final void notifyConsumerAdded(Object consumer, Collection markets) {
        // Every consumer receives the same collection instance, one consumer at a time.
        ((CollectionConsumer<Security>) consumer).consume(markets);
    }

}
