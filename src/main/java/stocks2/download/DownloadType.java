/*
 * Kinds of download, each flagged for prices, corporate actions or both. DownloadManager routes
 * tracker callbacks by these two flags.
 */
package stocks2.download;

public enum DownloadType
{
	PricesOnly(true, false), CorpActionsOnly(false, true), Both(true, true);

	public final boolean includesPrices;
	public final boolean includesCorpActions;

	public static DownloadType[] copyValues()
	{
		return values().clone();
	}

	DownloadType(final boolean includesPrices, final boolean includesCorpActions)
	{
		this.includesPrices = includesPrices;
		this.includesCorpActions = includesCorpActions;
	}
}
