package stocks2.core.price;

import java.util.Collection;

import ui.Notifier;
import stocks2.core.currency.Security;
import stocks2.core.filter.CollectionConsumer;

/**
 * Passes a collection of markets on to each registered consumer
 */
final class AdjustmentNotifier extends Notifier<Collection<Security>, CollectionConsumer<Security>> {

    @Override
    public final void notifyMarkets(Collection<Security> markets) {
        // An empty collection reaches no consumer at all.
        if (markets.isEmpty()) {
            return;
        }
        for (CollectionConsumer<Security> consumer : getConsumers()) {
            // Every consumer receives the same collection instance, one consumer at a time.
            notifySafely(consumer, () -> consumer.consume(markets));
        }
    }

}
