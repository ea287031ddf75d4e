/*
 * Delivers added, changed and removed transaction batches from TransactionStore to
 * TradeBatchListener consumers through the matching onTrades method; a consumer of any other type
 * fails the cast.
 */
package stocks2.core.store;

import java.util.Collection;

import ui.Notifier;
import stocks2.core.filter.TradeBatchListener;
import stocks2.core.transaction.Transaction;

final class TransactionEventHandler extends Notifier<Transaction>
{
	@Override
	protected final void notifyConsumerAdded(Object consumer, Collection records)
	{
		((TradeBatchListener) consumer).onTradesAdded(records);
	}

	@Override
	protected final void notifyConsumerChanged(Object consumer, Collection records)
	{
		((TradeBatchListener) consumer).onTradesChanged(records);
	}

	@Override
	protected final void notifyConsumerRemoved(Object consumer, Collection records)
	{
		((TradeBatchListener) consumer).onTradesRemoved(records);
	}
}
