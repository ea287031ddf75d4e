package stocks2.fetch.providers.guitesting;

import java.time.LocalDate;

import stocks2.core.currency.Security;

/**
 * The whole history from the GUI-testing server, in the same form as GuiTestingPartialDownload.
 */
public final class GuiTestingFullDownload extends GuiTestingPartialDownload
{
	public GuiTestingFullDownload(final Security sec, final String symbol)
	{
		super(sec, symbol);
	}

	@Override
	protected LocalDate from()
	{
		return LocalDate.of(1970, 1, 1);
	}
}
