/*
 * Edits a received crypto coin and maps the form to an AbstractReceipt. The valuation field takes
 * date, time, coin and quantity through a plain ValuationInputAdapter and carries its own currency
 * pane, whose selection is saved as the record's currency. onItemRemoved loads the widgets from a
 * record and addItem writes them back. The Transaction2 and DbRecord overrides only cast and
 * delegate to these two.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.format.StockMath;
import app.widget.CheckBoxWidget;
import stocks2.core.accounts.Account;
import stocks2.core.o.trades.AbstractReceipt;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;
import stocks2.gui.dialogs.ValuationInputAdapter;

final public class ReceiveCryptoEditor extends SecurityEditor {
	// input fields
	private EditorPanel taxable;
	private CheckBoxWidget income;

	public ReceiveCryptoEditor(CoreData core, Consumer<Transaction2> parent) {
		super(core, parent, "ReceiveCryptoEditor");

		income = new CheckBoxWidget();

		taxable = new ValuationFieldBuilder().withCurrencies(core, true)
				.withInputs(new ValuationInputAdapter(dateField, timeField, securityField, quantityField)).build();

		addField("Date received", dateField, "");
		addField("Time received", timeField, "");
		addField("Account", accountField, "");
		addField("Coin received", securityField, "");
		addField("TransactionEditorBase.bucket", bucketField);
		addField("ReceiveCryptoEditor.qty", quantityField);
		addField("ReceiveCryptoEditor.taxable", taxable);
		addField("ReceiveCryptoEditor.income", income);
		addField("Misc.notes", notesField);
	}

	private void onItemRemoved(AbstractReceipt trade) {

		super.populate(trade);
		// The taxable amount is shown as its absolute value, so a stored -300 displays as 300,
		// while addItem saves whatever sign the field holds.
		taxable.setValue(StockMath.abs(trade.cashAmount));
		// The income checkbox is backed by the reinvested flag in both directions.
		income.setValue(trade.reinvested);

		// The currency list is refreshed before the record's currency is selected in it.
		taxable.currencyPane.refresh();
		taxable.currencyPane.refreshItem(trade.currency);
	}

	private void addItem(AbstractReceipt trade) {

		super.fillEntry(trade);

		trade.cashAmount = (BigDecimal) taxable.getValue();
		trade.reinvested = income.getSelected();
		trade.currency = taxable.currencyPane.getSelectedItem().item;
	}

	@Override
	final protected Account getAccount() {
		// Always returns null rather than any account taken from the form.
		return null;
	}

	@Override
	final public void fillEntry(Transaction2 item) {
		addItem((AbstractReceipt) item);
	}

	@Override
	final public void populate(Transaction2 item) {
		onItemRemoved((AbstractReceipt) item);
	}

	@Override
	final public void applyChanges(DbRecord d) {
		addItem((AbstractReceipt) d);
	}

	@Override
	final public void prepare(DbRecord d) {
		onItemRemoved((AbstractReceipt) d);
	}
}
