package stocks2.core.config;

import app.settings.Settings;

/**
 * The program's own settings, kept by ConfigEditorAction.
 */
public final class ConfigSettings
{
	public static final Settings jumpToDefaultPortfolio = new Settings("jumpToDefaultPortfolio", false);
	public static final Settings defaultPortfolioId = new Settings("defaultPortfolioId", -1);
	// How far back the timeline reaches when the first transaction is more recent.
	public static final Settings defaultTimelineYears = new Settings("defaultTimelineYears", 5);
	public static final Settings hideFutureTransactions = new Settings("hideFutureTransactions", false);

	private ConfigSettings()
	{
	}
}
