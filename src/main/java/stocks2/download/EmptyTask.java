/*
 * Placeholder Download shared through EMPTY, with a null security, an empty symbol and an empty
 * title.
 */
package stocks2.download;

import org.apache.commons.lang3.StringUtils;

import stocks2.core.currency.Security;

public final class EmptyTask extends Download
{
	public static final EmptyTask EMPTY = new EmptyTask(null, StringUtils.EMPTY);

	private EmptyTask(final Security sec, final String symbol)
	{
		super(null, symbol);
	}

	@Override
	public final String title()
	{
		return StringUtils.EMPTY;
	}
}
