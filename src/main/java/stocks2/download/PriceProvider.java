/*
 * Price sources selectable by numeric id, each flagged for history and live-quote support.
 * Subclasses override createTask to build Download jobs and quoteUrl to give a quote page. The
 * base versions, which NONE uses, return null.
 */
package stocks2.download;

import stocks2.core.currency.Security;

public class PriceProvider extends DataProvider
{
	public static final PriceProvider NONE = new PriceProvider(0, "Don't download automatically", true, false, false);
	public static final YahooPriceProvider YAHOO = new YahooPriceProvider(1, "Yahoo! Finance", false, false, true);
	public static final SharecomparePriceProvider SHARE_COMPARE = new SharecomparePriceProvider(2, "Share Compare", false, false, false);
	private static UkInvestingPriceProvider UK_INVESTING = new UkInvestingPriceProvider(3, "UK Investing", false, false, true);
	private static GuiTestingPriceProvider GUI_TESTING = new GuiTestingPriceProvider(4, "GUI testing only", false, false, true);

	/**
	 * fromId searches only these four, so GUI_TESTING's id 4 is not found and throws.
	 */
	public static final PriceProvider[] ALL = {NONE, YAHOO, SHARE_COMPARE, UK_INVESTING};

	public final boolean supportsHistory;
	public final boolean supportsLive;

	PriceProvider(final int id, final String label, final boolean automatic, final boolean supportsHistory, final boolean supportsLive)
	{
		super(id, label, automatic);

		this.supportsHistory = supportsHistory;
		this.supportsLive = supportsLive;
	}

	public static PriceProvider fromId(final int id)
	{
		for (final PriceProvider provider : ALL)
		{
			if (provider.id == id)
			{
				return provider;
			}
		}

		throw new RuntimeException("Unknown price provider ID (" + id + ")");
	}

	public String quoteUrl(final Security sec)
	{
		return null;
	}
}
