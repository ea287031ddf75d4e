package stocks2.download.request;

import stocks2.download.Download;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;

/**
 * What to download and how far back. Each download keeps the request it serves and reports its
 * progress to it, so a request made from a window can show that progress there.
 */
public class DownloadRequest
{
	public final DownloadType type;
	public final FetchMode fetchMode;

	public DownloadRequest(final DownloadType type, final FetchMode fetchMode)
	{
		this.type = type;
		this.fetchMode = fetchMode;
	}

	public void started(final Download download)
	{
	}

	public void finished(final Download download)
	{
	}

	public void failed(final Download download, final Exception e)
	{
	}

	public void cancelled()
	{
	}
}
