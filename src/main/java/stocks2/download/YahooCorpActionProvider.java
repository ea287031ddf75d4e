/*
 * Corporate-action provider that builds the same Yahoo price download classes as
 * YahooPriceProvider. DownloadManager can therefore merge the two tasks into one of type Both when
 * their keys match.
 */
package stocks2.download;

import stocks2.core.currency.Security;
import stocks2.fetch.providers.yahoo.FullPriceDownload;
import stocks2.fetch.providers.yahoo.PartialPriceDownload;

final class YahooCorpActionProvider extends CorpActionProvider
{
	YahooCorpActionProvider(final int id, final String label, final boolean automatic)
	{
		// Passes a fixed id of 1 and automatic false; only the label is forwarded.
		super(1, label, false);
	}

	@Override
	public final Download createTask(final Security sec, final String symbol, final FetchMode mode)
	{
		return switch (mode)
		{
			case Partial -> new PartialPriceDownload(sec, symbol);
			case Full -> new FullPriceDownload(sec, symbol);
		};
	}
}
