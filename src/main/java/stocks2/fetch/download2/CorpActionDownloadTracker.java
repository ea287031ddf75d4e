package stocks2.fetch.download2;

import stocks2.download.DownloadType;
import stocks2.download2.DownloadTracker;

/**
 * Tracks corporate-action downloads (download_status data_type 1).
 */
public final class CorpActionDownloadTracker extends DownloadTracker
{
	public CorpActionDownloadTracker(final boolean persistent)
	{
		super(DownloadType.CorpActionsOnly, persistent);
	}
}
