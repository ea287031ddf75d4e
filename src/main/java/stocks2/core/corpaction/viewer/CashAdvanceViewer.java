/*
 * Displays a cash advance with the same rows as the repayment viewer but without a repayment date,
 * and reads the record as a ShareIssue. Every entry point casts before calling the private
 * applyRecord, so a record of another type throws ClassCastException.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.kinds.hypo.ShareIssue;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class CashAdvanceViewer extends BaseTransactionDialog {
		private EditorPanel amountPanel;

	    public CashAdvanceViewer(CoreData core) {
	        // Title and help are literal strings rather than message keys.
	        super(core, "Cash Advance", "");
	        amountPanel = new ValuationFieldBuilder().withMarketValue().withCurrencies(core, false).build();
	        addField("Date cash received", dateField, "");
	        addField("Time cash received", timeField, "");
	        addField("Account", accountField, "");
	        addField("Amount", amountPanel, "");
	        addField("Calc details", notesField, "");
	    }

	    @SuppressWarnings("unchecked")
	    private void applyRecord(ShareIssue p) {
	        super.applyRecord(p);
	        // The consideration is shown as stored, with no change of sign.
	        amountPanel.setValue(p.consideration);
	        amountPanel.currencyPane.refresh();
	        // Refreshing before refreshItem ensures the record's currency is looked up in the
	        // current list.
	        amountPanel.currencyPane.refreshItem(p.currency);
	    }

	    @Override
	    public final void applyRecord(CorporateAction action) {
	        applyRecord((ShareIssue) action);
	    }

	    @Override
	    public final void populate(Transaction2 record) {
	        applyRecord((ShareIssue) record);
	    }

	    @Override
	    public final void prepare(DbRecord record) {
	        applyRecord((ShareIssue) record);
	    }
	}
