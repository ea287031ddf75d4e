/*
 * Displays a notional distribution: date, account, security, the notional amount, its calculation
 * date, eligible position and notes. Every entry point casts to NotionalDistribution and reaches
 * one private method, which fills the inherited fields first.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.ui.editors.DateEditor;
import stocks2.core.currency.Currency2;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.NotionalDistribution;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class NotionalDistributionViewer extends BaseTransactionDialog {
	private EditorPanel amountPanel;
	private DateEditor calcDate;
	
	public NotionalDistributionViewer(CoreData core) {
		super(core, "NotionalDistributionViewer");
		amountPanel = new ValuationFieldBuilder().withCurrencies(core, false).build();
		calcDate = new DateEditor();
		addField("Distribution date", dateField, "");
		addField("Account", accountField, "");
		addField("Security", security, "");
		addField("NotionalDistributionViewer.amount", amountPanel);
		addField("NotionalDistributionViewer.calc date", calcDate);
		addField("NotionalDistributionViewer.netpos", editor);
		addField("Calc details", notesField, "");
	}

	private void applyRecord(NotionalDistribution p) {
		super.applyRecord(p);
		// The amount shown is notionalAmount, not the record's consideration.
		amountPanel.setValue(p.notionalAmount);
		amountPanel.currencyPane.refresh();
		// The currency is always shown as the base currency; the record's own currency field is
		// not read here.
		amountPanel.currencyPane.refreshItem(Currency2.baseCurrency);
		// The calculation date comes from the record's asOfDate.
		calcDate.setValue(p.asOfDate);
	}

	@Override
	public final void applyRecord(CorporateAction action) {
		applyRecord((NotionalDistribution)action);
	}

	@Override
	public final void populate(Transaction2 record) {
		applyRecord((NotionalDistribution)record);
	}

	@Override
	public final void prepare(DbRecord record) {
		applyRecord((NotionalDistribution)record);
	}

}
