/*
 * Delivers security batches to BatchHandler consumers, sending additions to handleStart, changes
 * to handleBatch and removals to handleEnd; a consumer of any other type fails the cast.
 */
package stocks2.core.store;

import java.util.Collection;

import ui.Notifier;
import stocks2.core.currency.Security;
import stocks2.core.filter.BatchHandler;

final class SecurityEventHandler extends Notifier<Security>
{
	@Override
	protected final void notifyConsumerAdded(Object consumer, Collection collection)
	{
		((BatchHandler) consumer).handleStart(collection);
	}

	@Override
	protected final void notifyConsumerChanged(Object consumer, Collection collection)
	{
		((BatchHandler) consumer).handleBatch(collection);
	}

	@Override
	protected final void notifyConsumerRemoved(Object consumer, Collection collection)
	{
		((BatchHandler) consumer).handleEnd(collection);
	}
}
