/*
 * A registry that passes added, changed and removed items on to consumers. Consumers are map keys,
 * so they keep insertion order and an equal consumer is held only once. Each notify method ignores
 * empty collections and iterates over a copy of the consumers, so a consumer can add or remove
 * consumers during delivery. Each consumer runs inside notifySafely, so its exception is logged as
 * warnings and the remaining consumers still get the update. Subclasses override onAdded,
 * onChanged or onRemoved for the events they support; the defaults throw, and notifySafely then
 * logs that as well.
 */
package ui;

import log.Log;
import app.measure.Pair2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Notifier<T>
{
	/**
	 * Used as an ordered set: every value is null and only the keys matter.
	 */
	private final Map consumers = new LinkedHashMap();

	public final void addConsumer(Object consumer)
	{
		consumers.put(consumer, null);
	}

	public final void removeConsumer(Object consumer)
	{
		consumers.remove(consumer);
	}

	public final void notifyAdded(Collection items)
	{
		if (items.isEmpty()) return;

		Collection snapshot = new ArrayList(getConsumers());

		for (Object consumer : snapshot)
			notifySafely(consumer, () -> notifyConsumerAdded(consumer, items));
	}

	public final void notifyItemAdded(Object item)
	{
		notifyAdded(Collections.singleton(item));
	}

	public final void notifyChanged(Collection items)
	{
		if (items.isEmpty()) return;

		Collection snapshot = new ArrayList(getConsumers());

		for (Object consumer : snapshot)
			notifySafely(consumer, () -> notifyConsumerChanged(consumer, items));
	}

	public final void notifyRemoved(Collection items)
	{
		if (items.isEmpty()) return;

		Collection snapshot = new ArrayList(getConsumers());

		for (Object consumer : snapshot)
			notifySafely(consumer, () -> notifyConsumerRemoved(consumer, items));
	}

	protected static void notifySafely(Object consumer, Runnable runnable)
	{
		try
		{
			runnable.run();
		}
		catch (Exception e)
		{
			Log.logException("The following exception occurred while notifying consumers of a data change :", e);
			Log.warning("(the precise consumer class name was " + consumer.getClass().getName() + ")");
			Log.warning("This problem is not critical, but it may cause unexpected behaviour later.");
		}
	}

	protected void notifyConsumerAdded(Object consumer, Collection items)
	{
		for (Object item : items)
			onAdded(consumer, (T) item);
	}

	protected void notifyConsumerChanged(Object consumer, Collection items)
	{
		// Changed items must be Pair2 instances; any other element fails the cast, and
		// notifySafely logs the failure.
		for (Pair2 item : (Collection<Pair2>) items)
			onChanged(consumer, item);
	}

	protected void notifyConsumerRemoved(Object consumer, Collection items)
	{
		for (Object item : items)
			onRemoved(consumer, (T) item);
	}

	protected void onAdded(Object consumer, T item)
	{
		throw new UnsupportedOperationException();
	}

	protected void onChanged(Object consumer, Pair2 change)
	{
		throw new UnsupportedOperationException();
	}

	protected void onRemoved(Object consumer, T item)
	{
		throw new UnsupportedOperationException();
	}

	public final Collection getConsumers()
	{
		return this.consumers.keySet();
	}
}
