/*
 * Builds and runs the tabbed editor for a regular security. The static factories create the main
 * RegularSecurityEditor, and create then adds optional tabs: a gilt editor for a UkGiltSecurity
 * and, when no price source is set, price provider, dividend provider and UK tax tabs, registering
 * each sub-editor as a child of the main editor. After a change, onChanged reads the security's
 * providers and symbols and cancels or queues downloads through the shared DownloadManager.
 */
package stocks2.core.editor;

import java.util.Objects;
import java.util.function.Consumer;

import javafx.scene.control.Label;

import log.Log;
import ui.Tab2;
import app.ui.edit.EditMode;
import stocks2.util.ActionLabels;
import stocks2.core.actions.CorporateActionsPane;
import stocks2.core.gilt.UkGiltSecurity;
import stocks2.core.gilt.UkGiltSecurityEditor;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityEventBase;
import stocks2.core.currency.SecurityType;
import stocks2.core.price2.PriceHistory;
import stocks2.core.price2.PriceTable;
import stocks2.core.store.CoreData;
import stocks2.download.CorpActionProvider;
import stocks2.download.DownloadManager;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.PriceProvider;
import stocks2.download.request.DownloadRequest;
import stocks2.download2.TrackedDownload;

public final class SecurityEditorTab extends SecurityEventBase {

	/**
	 * The main editor; onChanged reads the edited security from it.
	 */
	private final RegularSecurityEditor securityEditor;

	private SecurityEditorTab(EditMode mode, SecurityType type, RegularSecurityEditor editor) {
		super(mode, type);
		this.securityEditor = editor;
		// The main editor's tab is added first, before create adds any others.
		addTab(editor.titleKey, editor);
	}

	public static Tab2 editSecurity(CoreData cxt, RegularSecurity s, Consumer<Security> parent) {
		return create(cxt, s, EditMode.Edit, parent);
	}

	public static Tab2 addSecurity(CoreData cxt, SecurityType ptype, Consumer<Security> parent) {
		// The cast needs Security.create to return a RegularSecurity for the given type; otherwise
		// a ClassCastException is thrown here.
		var s = (RegularSecurity) Security.create(ptype);
		return create(cxt, s, EditMode.Add, parent);
	}

	private static SecurityEditorTab create(CoreData cxt, RegularSecurity s, EditMode mode, Consumer parent) {
		RegularSecurityEditor editor;
		editor = new RegularSecurityEditor(cxt, parent);
		// The item and mode are set before the tab exists, and the same security object is handed
		// to every sub-editor below.
		editor.setItemAndMode(s, mode);
		SecurityEditorTab tab = new SecurityEditorTab(mode, s.securityType, editor);

		if (s instanceof UkGiltSecurity g) {
			UkGiltSecurityEditor gEditor;
			// The gilt editor is given no parent consumer, unlike the tax editor.
			gEditor = new UkGiltSecurityEditor(cxt, null);
			gEditor.setItemAndMode(g, mode);
			tab.addTab(gEditor.titleKey, gEditor);
			editor.addChild(gEditor);
		}

		// Download and tax tabs are only offered when no price source is set
		if (s.priceSource == null) {
			PriceProviderEditor prEditor;
			prEditor = new PriceProviderEditor(cxt);
			prEditor.setItemAndMode(s, mode);
			editor.addChild(prEditor);

			PriceHistory ta = cxt.priceStore.priceFor(s);
			PriceTable priceTable;
			priceTable = new PriceTable(ta, cxt);
			// In Add mode the security is not yet saved, so the price table shows a placeholder
			// and is disabled.
			if (mode == EditMode.Add) {
				priceTable.setPlaceholder(new Label("You'll be able to add and edit prices here, after the new security has been saved"));
				priceTable.disableAll();
			}
			SecurityDetailPane prPane;
			prPane = new SecurityDetailPane(prEditor, priceTable);
			tab.addTab(prEditor.titleKey, prPane);

			// Gilts get the price tab only; the dividend and tax tabs are skipped for them.
			if (s.securityType != SecurityType.UKGilt) {
				DiviProviderEditor diEditor;
				diEditor = new DiviProviderEditor(cxt);
				diEditor.setItemAndMode(s, mode);
				editor.addChild(diEditor);
				// Links the dividend editor to the price provider editor, which can then reach it
				// through diviEditor.
				prEditor.diviEditor = diEditor;

				CorporateActionsPane diTable;
				diTable = new CorporateActionsPane(cxt, s);
				if (mode == EditMode.Add) {
					diTable.setPlaceholder(new Label("You'll be able to add and edit corporate actions here, after the new security has been saved"));
					diTable.disableAll();
				}
				SecurityDetailPane diPane;
				diPane = new SecurityDetailPane(diEditor, diTable);
				tab.addTab(diEditor.titleKey, diPane);
			}

			if (s.securityType != SecurityType.UKGilt) {
				UKTaxEditor taxEditor;
				taxEditor = new UKTaxEditor(cxt, parent);
				taxEditor.setItemAndMode(s, mode);
				editor.addChild(taxEditor);
				tab.addTab(taxEditor.titleKey, taxEditor);
			}
		}

		return tab;
	}

	@Override
	public final String getTitle() {
		return ActionLabels.titleFor(model, this.securityType == SecurityType.UKGilt ? "UK Gilt" : "Security");
	}

	@Override
	protected final void onChanged() {
		// The item is cast to RegularSecurity; an archived security triggers no download work at
		// all.
		var security = (RegularSecurity) securityEditor.getItem();
		if (security.archived) {
			return;
		}
		// Cancel downloads for a stale symbol and start a full download when needed
		if (security.priceProvider != PriceProvider.NONE) {
			TrackedDownload lastDownload;
			lastDownload = DownloadManager.instance.priceTracker.getTracked(security);
			// A running download whose symbol differs from the current priceSymbol is cancelled;
			// Objects.equals tolerates a null symbol on that download.
			if (lastDownload != null && lastDownload.download != null) {
				if (!Objects.equals(lastDownload.download.symbol, security.priceSymbol)) {
					Log.info("There's an existing price download running for an old symbol (" + lastDownload.download.symbol + "), cancelling it");
					DownloadManager.instance.priceTracker.cancel(lastDownload);
				}
			}

			// A full price download is queued when nothing was ever downloaded successfully, or
			// when the last good download used another symbol. For example, changing the symbol
			// from OLD to NEW while OLD is downloading cancels that download and, since
			// lastGood.symbol is OLD, queues a full fetch for NEW; an edit that leaves the symbol
			// unchanged queues nothing.
			if (lastDownload == null || lastDownload.lastGood == null) {
				Log.info("No existing prices were found, triggering a full download for " + security.priceSymbol);
				var req = new DownloadRequest(DownloadType.PricesOnly, FetchMode.Full);
				DownloadManager.instance.enqueueWithCorpActions(req, security,
						security.priceProvider, security.priceSymbol, null, null);
			} else if (!lastDownload.lastGood.symbol.equals(security.priceSymbol)) {
				Log.info("Price symbol has changed, triggering a fresh download for " + security.priceSymbol);
				var req = new DownloadRequest(DownloadType.PricesOnly, FetchMode.Full);
				DownloadManager.instance.enqueueWithCorpActions(req, security,
						security.priceProvider, security.priceSymbol, null, null);
			}
		}

		// The corporate-action branch mirrors the price branch on its own tracker, passing null
		// for the price provider and symbol so that only corporate actions are requested.
		if (security.diviProvider != CorpActionProvider.NONE) {
			TrackedDownload lastDownload;
			lastDownload = DownloadManager.instance.corpActionTracker.getTracked(security);
			if (lastDownload != null && lastDownload.download != null) {
				if (!lastDownload.download.symbol.equals(security.diviSymbol)) {
					Log.info("There's an existing divi download running for an old symbol (" + lastDownload.download.symbol + "), cancelling it");
					DownloadManager.instance.corpActionTracker.cancel(lastDownload);
				}
			}

			if (lastDownload == null || lastDownload.lastGood == null) {
				Log.info("No existing dividends were found, triggering a full download for " + security.diviSymbol);
				var req = new DownloadRequest(DownloadType.CorpActionsOnly, FetchMode.Full);
				DownloadManager.instance.enqueueWithCorpActions(req, security,
						null, null, security.diviProvider, security.diviSymbol);
			} else if (!Objects.equals(lastDownload.lastGood.symbol, security.diviSymbol)) {
				Log.info("Dividend symbol has changed, triggering a fresh download for " + security.diviSymbol);
				var req = new DownloadRequest(DownloadType.CorpActionsOnly, FetchMode.Full);
				DownloadManager.instance.enqueueWithCorpActions(req, security,
						null, null, security.diviProvider, security.diviSymbol);
			}

		}
	}

}
