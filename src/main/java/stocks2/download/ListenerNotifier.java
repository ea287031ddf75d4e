package stocks2.download;

import stocks2.fetch.download2.Progress;
import ui.Notifier;

/**
 * Hands each published Progress to a listener through handle.
 */
final class ListenerNotifier extends Notifier<DownloadListener, Progress>
{
	@Override
	protected final void onAdded(final DownloadListener listener, final Progress progress)
	{
		listener.handle(progress);
	}
}
