package stocks2.fetch.download2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Triple;

import javafx.application.Platform;

import app.format.Formats;
import app.format.SplitRatio;
import log.Log;
import stocks2.core.PortlyApp;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.currency.Security;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.dividend.CashDividend;
import stocks2.core.store.CoreData;
import stocks2.download.DownloadStatus;
import stocks2.download.DownloadType;
import stocks2.download2.DownloadTracker;
import stocks2.download2.TrackedDownload;
import stocks2.importer.TemplateStore;

/**
 * Tracks corporate-action downloads (download_status data_type 1). On reset the dividends and
 * splits of each successful download are stored as the security's corporate actions.
 */
public final class CorpActionDownloadTracker extends DownloadTracker
{
	public CorpActionDownloadTracker(final boolean persistent)
	{
		super(DownloadType.CorpActionsOnly, persistent);
	}

	@Override
	protected void onReset()
	{
		final List<CorporateAction> actions = new ArrayList<>();

		for (final TrackedDownload entry : downloads.values())
		{
			if (entry.download != null && entry.state == DownloadStatus.Succeeded)
			{
				for (final Object item : entry.download.batch.pending)
				{
					actions.add(toAction(entry.download.getSecurity(), (Triple<String, Integer, Double>) item));
				}
			}
		}

		// Stores tell open windows, so the actions are stored on the JavaFX thread.
		if (!actions.isEmpty())
		{
			Platform.runLater(() -> store(actions));
		}
	}

	/**
	 * A dividend is the amount per share in the quote currency; a split's value is new shares per
	 * old share. Both take their flag from the security's price provider.
	 */
	private static CorporateAction toAction(final Security security, final Triple<String, Integer, Double> item)
	{
		final BigDecimal value = BigDecimal.valueOf(item.getRight());
		final FlaggedAction action;

		if (item.getLeft().equals("dividend"))
		{
			final CashDividend dividend = new CashDividend();
			dividend.setSecurity(security);
			dividend.amount = value;
			dividend.currency = security.getQuoteCurrency();
			action = dividend;
		}
		else
		{
			final StockSplit split = new StockSplit();
			split.setSecurity(security);
			split.ratio = new SplitRatio("1:" + value.stripTrailingZeros().toPlainString());
			action = split;
		}

		action.date = item.getMiddle();
		action.syncFromSecurity();
		return action;
	}

	/**
	 * An action already stored for the same security and date stays as it is and the downloaded
	 * one is dropped; where their values differ the Log says so, as an import tells of such a twin.
	 */
	private static void store(final List<CorporateAction> actions)
	{
		final CoreData data = PortlyApp.getInstance().getModel();
		final List<CorporateAction> added = new ArrayList<>();

		for (final CorporateAction action : actions)
		{
			final CorporateAction stored = action instanceof CashDividend dividend
					? TemplateStore.findTemplate(data, dividend)
					: data.corpActionStore.splitsFor(action.getSecurity()).stream().filter(action::isSameAs).findFirst().orElse(null);

			if (stored == null)
			{
				added.add(action);
			}
			else if (!valueOf(stored).equals(valueOf(action)))
			{
				Log.warning("For " + action.getSecurity().shortName + " on " + Formats.formatDateInt(action.date) + ", kept the stored "
						+ valueOf(stored) + " and dropped the downloaded " + valueOf(action));
			}
		}

		data.corpActionStore.insertAll(added);
	}

	/** A dividend's amount per share and currency, or a split's ratio */
	private static String valueOf(final CorporateAction action)
	{
		return action instanceof CashDividend dividend
				? "dividend of " + dividend.amount.stripTrailingZeros().toPlainString() + " " + dividend.currency.shortName
				: "split of " + ((StockSplit) action).ratio;
	}
}
