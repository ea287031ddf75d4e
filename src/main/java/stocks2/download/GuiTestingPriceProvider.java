/*
 * Price provider for GUI testing that builds the partial or full GuiTesting download, depending on
 * the fetch mode.
 */
package stocks2.download;

import stocks2.core.currency.Security;
import stocks2.fetch.providers.guitesting.GuiTestingFullDownload;
import stocks2.fetch.providers.guitesting.GuiTestingPartialDownload;

final class GuiTestingPriceProvider extends PriceProvider
{
	GuiTestingPriceProvider(final int id, final String label, final boolean automatic, final boolean supportsHistory, final boolean supportsLive)
	{
		// Passes a fixed id of 4, automatic false, no history and live support; only the label
		// argument is forwarded.
		super(4, label, false, false, true);
	}

	@Override
	public final Download createTask(final Security sec, final String symbol, final FetchMode mode)
	{
		return switch (mode)
		{
			case Partial -> new GuiTestingPartialDownload(sec, symbol);
			case Full -> new GuiTestingFullDownload(sec, symbol);
		};
	}
}
