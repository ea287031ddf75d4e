/*
 * Price provider that returns a ShareCompareDownload for either fetch mode and builds Share
 * Compare quote URLs.
 */
package stocks2.download;

import stocks2.core.currency.Security;
import stocks2.fetch.providers.sharecompare.ShareCompareDownload;

public final class SharecomparePriceProvider extends PriceProvider
{
	SharecomparePriceProvider(final int id, final String label, final boolean automatic, final boolean supportsHistory, final boolean supportsLive)
	{
		// Passes a fixed id of 2 with automatic, history and live all false; only the label is
		// forwarded.
		super(2, label, false, false, false);
	}

	@Override
	public final Download createTask(final Security sec, final String symbol, final FetchMode mode)
	{
		return switch (mode)
		{
			case Partial -> new ShareCompareDownload(sec, symbol);
			case Full -> new ShareCompareDownload(sec, symbol);
		};
	}

	@Override
	public final String quoteUrl(final Security sec)
	{
		// Uses the security's stored priceSymbol, not a symbol given to createTask.
		return "https://www.sharecompare.co.uk/shares/" + sec.priceSymbol + "/";
	}
}
