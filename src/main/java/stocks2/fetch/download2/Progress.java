package stocks2.fetch.download2;

import stocks2.download2.DownloadStats;

/**
 * Download counts as published to listeners.
 */
public class Progress extends DownloadStats
{
	/**
	 * Nothing tracked counts as all done.
	 */
	public double fractionDone()
	{
		return total == 0 ? 1.0 : progress / total;
	}

	public String title()
	{
		return "Downloads: " + (total - pending) + " of " + total + " done, " + failed + " failed";
	}
}
