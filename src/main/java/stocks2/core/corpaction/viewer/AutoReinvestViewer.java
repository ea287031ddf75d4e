/*
 * Displays a dividend reinvestment record in a dialog, showing account, security, shares bought,
 * date, cost and notes. The three entry points (applyRecord, populate and prepare) each cast the
 * incoming record to DividendReinvestmentTransaction and pass it to one private applyRecord. That
 * method fills the inherited fields first and then this viewer's share count and cost.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.format.StockMath;
import app.ui.editors.DecimalEditor;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class AutoReinvestViewer extends BaseTransactionDialog {
	private final DecimalEditor numshares = new DecimalEditor(false, false);
	private final EditorPanel costOfNewShares;
	
	public AutoReinvestViewer(CoreData core) {
		super(core, "AutoReinvestViewer");
		costOfNewShares = new ValuationFieldBuilder().withCurrencies(core, false).build();
		addField("TransactionEditorBase.account", accountField);
		addField("TransactionEditorBase.security", security);
		addField("AutoReinvestViewer.numshares", numshares);
		addField("AutoReinvestViewer.date", dateField);
		addField("AutoReinvestViewer.cost of new shares", costOfNewShares);
		addField("VirtualTransactionViewer.notes", notesField);
	}
	
	@SuppressWarnings("unchecked")
	private void applyRecord(DividendReinvestmentTransaction p) {
		super.applyRecord(p);
		numshares.setValue(p.quantity);
		// The record stores consideration as a negative amount because cash is paid out, so abs
		// turns, for example, -98.0 into a displayed cost of 98.0.
		costOfNewShares.setValue(StockMath.abs(p.consideration));
		// The currency list is reloaded before the record's currency is selected, so the selection
		// is made among current entries.
		costOfNewShares.currencyPane.refresh();
		costOfNewShares.currencyPane.refreshItem(p.currency);
	}
	
	@Override
	public final void applyRecord(CorporateAction event) {
		// A record of any other type fails here with ClassCastException before any field changes,
		// and the same holds for populate and prepare.
		applyRecord((DividendReinvestmentTransaction)event);
	}
	
	@Override
	public final void populate(Transaction2 record) {
		applyRecord((DividendReinvestmentTransaction)record);
	}
	
	@Override
	public final void prepare(DbRecord record) {
		applyRecord((DividendReinvestmentTransaction)record);
	}
	
}
