/*
 * Yahoo price provider that builds a partial or full Yahoo download by fetch mode and gives a
 * Yahoo quote URL.
 */
package stocks2.download;

import stocks2.core.currency.Security;
import stocks2.fetch.providers.yahoo.FullPriceDownload;
import stocks2.fetch.providers.yahoo.PartialPriceDownload;

public final class YahooPriceProvider extends PriceProvider
{
	YahooPriceProvider(final int id, final String label, final boolean automatic, final boolean supportsHistory, final boolean supportsLive)
	{
		// Passes a fixed id of 1, automatic false, no history and live support; only the label is
		// forwarded.
		super(1, label, false, false, true);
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

	@Override
	public final String quoteUrl(final Security sec)
	{
		// The URL is built from the security's stored priceSymbol.
		return "https://uk.finance.yahoo.com/quote/" + sec.priceSymbol + "/";
	}
}
