/*
 * Relays batch add, change and remove notices from the corporate action store to its consumers,
 * each of which must be a ListChangeListener, because every callback casts the consumer before
 * passing the collection on unchanged.
 */
package stocks2.core.store;

import ui.Notifier;
import java.util.Collection;
import stocks2.core.filter.ListChangeListener;

final class CorpActionListener extends Notifier {
	
	@Override
	protected final void notifyConsumerAdded(final Object o, final Collection added) {
		ListChangeListener lsn = (ListChangeListener) o;
		lsn.onItemsAdded(added);
	}
	
	@Override
	protected final void notifyConsumerChanged(final Object o, final Collection changed) {
		ListChangeListener lsn = (ListChangeListener) o;
		lsn.onItemsChanged(changed);
	}
	
	@Override
	protected final void notifyConsumerRemoved(final Object o, final Collection removed) {
		ListChangeListener lsn = (ListChangeListener) o;
		lsn.onItemsRemoved(removed);
	}
}
