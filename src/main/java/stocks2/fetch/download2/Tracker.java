package stocks2.fetch.download2;

import stocks2.core.currency.Security;
import stocks2.download.DataProvider;
import stocks2.download.Download;
import stocks2.download.request.DownloadRequest;
import stocks2.download2.DownloadStats;

/**
 * What the download manager asks of a tracker: whether a request needs a new download, the
 * download's lifecycle, and counts for the progress snapshot.
 */
public interface Tracker
{
	/**
	 * Returns the download to run, or null when there is nothing to do.
	 */
	Download requestDownload(DownloadRequest request, Security security, DataProvider provider, String symbol);

	void start(Download download);

	void finish(Download download);

	void fail(Download download);

	void cancel(Download download);

	/**
	 * Called once every tracked download has ended, before the next batch starts.
	 */
	void reset();

	void addStats(DownloadStats stats);
}
