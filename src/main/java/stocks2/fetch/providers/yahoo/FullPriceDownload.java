package stocks2.fetch.providers.yahoo;

import java.time.LocalDate;

import stocks2.core.currency.Security;

/**
 * The whole history from Yahoo! Finance, in the same form as PartialPriceDownload.
 */
public final class FullPriceDownload extends PartialPriceDownload
{
	public FullPriceDownload(final Security sec, final String symbol)
	{
		super(sec, symbol);
	}

	@Override
	protected LocalDate from()
	{
		return LocalDate.of(1970, 1, 1);
	}
}
