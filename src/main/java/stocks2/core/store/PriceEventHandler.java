/*
 * Passes changed price history batches to BulkProcessor consumers; additions and removals have no
 * override here.
 */
package stocks2.core.store;

import java.util.Collection;

import ui.Notifier;
import stocks2.core.filter.BulkProcessor;
import stocks2.core.price2.PriceHistory;

final class PriceEventHandler extends Notifier<PriceHistory>
{
	@Override
	protected final void notifyConsumerChanged(Object consumer, Collection collection)
	{
		((BulkProcessor) consumer).processBulk(collection);
	}
}
