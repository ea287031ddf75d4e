/*
 * Delivers each added item to a DownloadListener by casting both arguments, so the items must be
 * Progress instances.
 */
package stocks2.download;

import stocks2.fetch.download2.Progress;
import ui.Notifier;

final class ListenerNotifier extends Notifier
{
	@Override
	protected final void onAdded(final Object listener, final Object progress)
	{
		((DownloadListener) listener).handle((Progress) progress);
	}
}
