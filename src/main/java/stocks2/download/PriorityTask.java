package stocks2.download;

import org.apache.commons.lang3.StringUtils;

import stocks2.fetch.download2.Progress;

/**
 * A Progress whose fractionDone returns the stored fraction and whose title is empty. The manager
 * argument is not kept.
 */
final class PriorityTask extends Progress
{
	private double fraction;

	PriorityTask(final DownloadManager manager, final double fraction)
	{
		this.fraction = fraction;
	}

	@Override
	public final double fractionDone()
	{
		return fraction;
	}

	@Override
	public final String title()
	{
		return StringUtils.EMPTY;
	}
}
