/*
 * Delivers each added item to a consumer by casting the consumer to LogListener and calling
 * onMessage.
 */
package log;

import ui.LogListener;
import ui.Notifier;

final class LogNotifier extends Notifier
{
	@Override
	protected final void onAdded(Object consumer, Object item)
	{
		((LogListener) consumer).onMessage((LogMessage) item);
	}
}
