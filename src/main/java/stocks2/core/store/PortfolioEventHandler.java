/*
 * Forwards portfolio change notifications to consumers, which must be EventSink instances, passing
 * the update pair through unchanged; additions and removals call no consumer.
 */
package stocks2.core.store;

import ui.Notifier;
import app.measure.Pair2;
import stocks2.core.filter.EventSink;
import stocks2.core.portfolio.Portfolio;

final class PortfolioEventHandler extends Notifier<Portfolio>
{
	@Override
	protected final void onAdded(Object consumer, Portfolio portfolio)
	{}

	@Override
	protected final void onChanged(Object consumer, Pair2 updates)
	{
		((EventSink) consumer).onEvent(updates);
	}

	@Override
	protected final void onRemoved(Object consumer, Portfolio portfolio)
	{}
}
