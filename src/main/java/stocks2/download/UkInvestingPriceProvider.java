/*
 * Price provider that returns a UkInvestingDownload for both partial and full fetch modes.
 */
package stocks2.download;

import stocks2.core.currency.Security;
import stocks2.fetch.providers.ukinvesting.UkInvestingDownload;

final class UkInvestingPriceProvider extends PriceProvider
{
	UkInvestingPriceProvider(final int id, final String label, final boolean automatic, final boolean supportsHistory, final boolean supportsLive)
	{
		// Passes a fixed id of 3, automatic false, no history and live support; only the label is
		// forwarded.
		super(3, label, false, false, true);
	}

	@Override
	public final Download createTask(final Security sec, final String symbol, final FetchMode mode)
	{
		return switch (mode)
		{
			case Partial -> new UkInvestingDownload(sec, symbol);
			case Full -> new UkInvestingDownload(sec, symbol);
		};
	}
}
