/*
 * A DownloadManager whose enqueue methods return at once and run the inherited work on a new
 * thread. Each override holds the manager's lock only while it starts the thread. The thread then
 * calls the synchronized superclass method and takes the same lock. Work from several calls
 * therefore runs one call at a time, in whatever order the threads get the lock.
 */
package stocks2.download;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import stocks2.core.currency.Security;
import stocks2.download.request.DownloadRequest;

public final class BackgroundDownloadManager extends DownloadManager
{
	@Override
	public final synchronized void enqueueAll(final DownloadRequest config, final Collection<Security> securities)
	{
		new Thread(() -> super.enqueueAll(config, securities)).start();
	}

	@Override
	public final synchronized void enqueueWithCorpActions(final DownloadRequest config, final Security sec, final DataProvider priceProvider, final String priceSymbol, final DataProvider diviProvider, final String diviSymbol)
	{
		final Runnable runnable = () -> super.enqueueWithCorpActions(config, sec, priceProvider, priceSymbol, diviProvider, diviSymbol);

		new Thread(runnable).start();
	}

	@Override
	public final synchronized void downloadNonPersistent(final DownloadRequest config, @NotNull final Security sec, final DataProvider priceProvider, final String priceSymbol)
	{
		final Runnable runnable = () -> super.downloadNonPersistent(config, sec, priceProvider, priceSymbol);

		new Thread(runnable).start();
	}
}
