/*
 * Callback through which the download manager's notifier delivers Progress snapshots.
 */
package stocks2.download;

import stocks2.fetch.download2.Progress;

public interface DownloadListener
{
	void handle(final Progress progress);
}
