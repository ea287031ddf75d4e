/*
 * Tabbed edit dialog for an existing primary currency. For each FX pair it shows the pair's
 * provider editor beside its stored price history, and puts the shared currency editor in a last
 * "Misc info" tab. When a change is reported, onChanged goes through every FX pair and reconciles
 * the price downloads with the pair's current symbol. It cancels a tracked download that is
 * running for another symbol, and queues a full download when the pair has no good history or its
 * last good download used another symbol.
 */
package stocks2.core.currency2;

import java.util.Objects;

import log.Log;
import app.ui.edit.EditMode;
import stocks2.core.PortlyApp;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.SecurityEventBase;
import stocks2.core.editor.SecurityDetailPane;
import stocks2.core.price2.PriceTable;
import stocks2.download.DownloadManager;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.request.DownloadRequest;
import stocks2.util.ActionLabels;

public final class PrimaryCurrencyEditDialog extends SecurityEventBase {

	private PrimaryCurrency currency;
	
	public PrimaryCurrencyEditDialog(PrimaryCurrency s, CurrencyEditor base) {
		super(EditMode.Edit, s.securityType);
		currency = s;
		var model = PortlyApp.getInstance().getModel();
		// Tabs follow the order of getFxPairs. Each pair gets its own editor and its own price
		// table from the price store.
		for (var fxPair : s.getFxPairs()) {
			var editPx = new FxProviderEditor(model, s, null);
			editPx.setItemAndMode(fxPair, EditMode.Edit);
			var history = model.priceStore.priceFor(fxPair);
			var table = new PriceTable(history, model);
			var tab = new SecurityDetailPane(editPx, table);
			String msg = fxPair.shortName + " exchange rate";
			addTab(msg, tab);
		}
		// The currency editor passed in goes last, so the FX-pair tabs come first.
		addTab("Misc info", base);
	}
	
	@Override
	public final String getTitle() {
		return ActionLabels.titleFor(model, "Primary Currency " + currency.shortName);
	}

	/**
	 * Example: a pair whose last good download used symbol A and now has symbol B. A running
	 * download for A is cancelled, and then a full prices-only download is queued for B.
	 */
	@Override
	protected final void onChanged() {
		for (var fxPair: currency.getFxPairs()) {
			// currency symbol may have changed: if there's an existing download for another symbol, cancel it
			var existingDl = DownloadManager.instance.priceTracker.getTracked(fxPair);
			// A tracked entry can exist with no running download, in which case there is nothing
			// to cancel.
			if (existingDl != null && existingDl.download != null) {
				String existingSymbol = existingDl.download.symbol;
				if (!Objects.equals(existingSymbol, fxPair.priceSymbol)) {
					Log.info("There's an existing FX download running for an old symbol (" + existingSymbol + "), cancelling it");
					DownloadManager.instance.priceTracker.cancel(existingDl);
				}
			}

			// This check is on lastGood, not on the running download, so a pair that has never
			// downloaded successfully always gets a full fetch.
			if (existingDl == null || existingDl.lastGood == null) {
				Log.info("No existing FX rates were found, triggering a full download for " + fxPair.priceSymbol);
				var dlr = new DownloadRequest(DownloadType.PricesOnly, FetchMode.Full);
				// The pair's own provider and symbol are passed, so the request uses the values
				// just saved, not the cancelled ones.
				DownloadManager.instance.enqueueWithCorpActions(dlr, fxPair, fxPair.priceProvider, fxPair.priceSymbol, null, null);
			} else if (!existingDl.lastGood.symbol.equals(fxPair.priceSymbol)) {
				// the symbol has changed: trigger a full download
				Log.info("FX symbol has changed, triggering a fresh download for " + fxPair.priceSymbol);
				var dlr = new DownloadRequest(DownloadType.PricesOnly, FetchMode.Full);
				DownloadManager.instance.enqueueWithCorpActions(dlr, fxPair, fxPair.priceProvider, fxPair.priceSymbol, null, null);
			}
		}
	}

	

}
