/*
 * Displays a cash advance: when and into which account the cash arrived, the amount with its
 * currency, the repayment date and notes. Every entry point casts to CashAdvance, so any other
 * record type fails with ClassCastException before a field is set.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.ui.editors.DateEditor;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.kinds.hypo.CashAdvance;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class CashAdvanceRepaymentViewer extends BaseTransactionDialog {
	private EditorPanel amountPanel;
	private DateEditor repaymentDate;

	public CashAdvanceRepaymentViewer(CoreData core) {
	    // Title and help are passed as literal text through the three-argument constructor, not as
	    // message keys.
	    super(core, "Cash Advance", "");
	    amountPanel = new ValuationFieldBuilder().withMarketValue().withCurrencies(core, false).build();
	    repaymentDate = new DateEditor();
	    addField("Date cash received", dateField, "");
	    addField("Time cash received", timeField, "");
	    addField("Account", accountField, "");
	    addField("Amount", amountPanel, "");
	    addField("Repayment date", repaymentDate, "");
	    addField("Calc details", notesField, "");
	}

	private void applyRecord(CashAdvance p) {
		super.applyRecord(p);
		// The amount is shown with its stored sign, unlike the reinvestment viewer, which applies
		// abs.
		amountPanel.setValue(p.consideration);
		amountPanel.currencyPane.refresh();
		// The currency list is refreshed first so the record's currency is picked from up-to-date
		// entries.
		amountPanel.currencyPane.refreshItem(p.currency);
		repaymentDate.setValue(p.repaymentDate);
	}

	@Override
	public final void applyRecord(CorporateAction action) {
		applyRecord((CashAdvance)action);
	}

	@Override
	public final void populate(Transaction2 record) {
		applyRecord((CashAdvance)record);
	}

	@Override	
	public final void prepare(DbRecord record) {
		applyRecord((CashAdvance)record);
	}

}
