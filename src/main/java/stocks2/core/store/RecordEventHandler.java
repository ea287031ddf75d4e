/*
 * Delivers transaction batches to BulkListener consumers, mapping added to onInserted, changed to
 * onUpdated and removed to onDeleted; PortfolioTransactionStore uses it for its map views.
 */
package stocks2.core.store;

import java.util.Collection;

import ui.Notifier;
import stocks2.core.filter.BulkListener;
import stocks2.core.transaction.Transaction;

final class RecordEventHandler extends Notifier<Transaction>
{
	@Override
	protected final void notifyConsumerAdded(Object consumer, Collection collection)
	{
		((BulkListener) consumer).onInserted(collection);
	}

	@Override
	protected final void notifyConsumerChanged(Object consumer, Collection collection)
	{
		((BulkListener) consumer).onUpdated(collection);
	}

	@Override
	protected final void notifyConsumerRemoved(Object consumer, Collection collection)
	{
		((BulkListener) consumer).onDeleted(collection);
	}
}
