package stocks2.fetch.download2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stocks2.core.currency.Security;
import stocks2.download.DataProvider;
import stocks2.download.Download;
import stocks2.download.DownloadStatus;
import stocks2.download.request.DownloadRequest;
import stocks2.download2.BaseDownloadTracker;
import stocks2.download2.DownloadStats;

/**
 * Tracks test and diff-report downloads. Each request runs as asked (no promotion to Full, no
 * merging with earlier requests) and leaves no record behind.
 */
public final class NonPersistentTracker extends BaseDownloadTracker
{
	// Keyed by the download itself (identity), since the same security may be asked for twice.
	private final Map<Download, DownloadStatus> downloads = new ConcurrentHashMap<>();

	@Override
	public Download requestDownload(final DownloadRequest request, final Security security, final DataProvider provider, final String symbol)
	{
		if (provider.automatic || symbol == null || symbol.isEmpty())
		{
			return null;
		}

		final Download download = provider.createTask(security, symbol, request.fetchMode);

		if (download != null)
		{
			download.request = request;
			downloads.put(download, DownloadStatus.Waiting);
		}

		return download;
	}

	@Override
	protected void onStatusChanged(final Download download, final DownloadStatus newStatus)
	{
		downloads.computeIfPresent(download, (d, old) -> newStatus);
	}

	/**
	 * Counted as DownloadTracker counts its entries: a running download as a fifth done.
	 */
	@Override
	public void addStats(final DownloadStats stats)
	{
		for (final DownloadStatus state : downloads.values())
		{
			stats.total++;

			if (state == DownloadStatus.Waiting || state == DownloadStatus.Running)
			{
				stats.pending++;
				stats.progress += state == DownloadStatus.Running ? 0.2 : 0;
			}
			else
			{
				stats.progress += 1;
				stats.succeeded += state == DownloadStatus.Succeeded ? 1 : 0;
				stats.failed += state == DownloadStatus.Failed ? 1 : 0;
			}
		}
	}

	@Override
	public void reset()
	{
		downloads.clear();
	}
}
