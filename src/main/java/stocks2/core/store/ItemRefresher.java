package stocks2.core.store;

import ui.Notifier;
import java.util.Collection;
import stocks2.core.filter.Resettable;

// a dummy Notifier that just tells all registered consumers to reset
public final class ItemRefresher extends Notifier {
	
	public final void refreshAll() {
		
		// Every consumer must be Resettable or the cast fails.
		for (var c : (Collection<Resettable>) getConsumers()) {
			notifySafely(c, c::reset);
		}
	}
}
