package stocks2.core.columns;

import java.util.Collection;

import ui.Notifier;
import stocks2.core.filter.BatchListener;

/** 
 * 
 * 		A Notifier which passes batched position changes to
 * 		its BatchListener consumers, one callback per batch.
 * 
 */

final public class PositionListenerDispatcher extends Notifier
{
	/**
	 * Each consumer gets the whole batch in one onChanged call, wrapped by notifySafely, and the
	 * consumers are cast to BatchListener.
	 */
	final public void broadcastChanged(Collection positions)
	{
		for (BatchListener listener : (Collection<BatchListener>)getConsumers())
			notifySafely(listener, () -> listener.onChanged(positions));
	}
	
	@Override
	protected final void notifyConsumerRemoved(Object consumer, Collection data)
	{
		((BatchListener)consumer).onRemoved(data);
	}
	
	@Override
	protected final void notifyConsumerAdded(Object consumer, Collection data)
	{
		((BatchListener)consumer).onAdded(data);
	}
}
