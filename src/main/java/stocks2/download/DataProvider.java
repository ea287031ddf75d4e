/*
 * Common base for price and corporate-action sources: a numeric id, a label that toString returns,
 * and an automatic flag. createTask returns null unless a subclass overrides it.
 */
package stocks2.download;

import stocks2.core.currency.Security;

public abstract class DataProvider
{
	public final int id;
	public final String label;
	public final boolean automatic;

	DataProvider(final int id, final String label, final boolean automatic)
	{
		this.automatic = automatic;
		this.id = id;
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}

	public Download createTask(final Security sec, final String symbol, final FetchMode mode)
	{
		return null;
	}
}
