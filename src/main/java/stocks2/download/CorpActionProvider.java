/*
 * Sources of corporate actions, looked up by numeric id: NONE has id 0 and the Yahoo provider id
 * 1.
 */
package stocks2.download;

public class CorpActionProvider extends DataProvider
{
	public static final CorpActionProvider NONE = new CorpActionProvider(0, "Don't download automatically", true);
	private static YahooCorpActionProvider YAHOO = new YahooCorpActionProvider(1, "Yahoo! Finance", false);

	public static final CorpActionProvider[] ALL = {NONE, YAHOO};

	CorpActionProvider(final int id, final String label, final boolean automatic)
	{
		super(id, label, automatic);
	}

	public static CorpActionProvider fromId(final int id)
	{
		for (final CorpActionProvider provider : ALL)
		{
			if (provider.id == id)
			{
				return provider;
			}
		}

		// Any id not in ALL ends here, so callers get an exception rather than null.
		throw new RuntimeException("Unknown corp action provider ID (" + id + ")");
	}
}
