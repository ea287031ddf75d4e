/*
 * Edits an incoming gift of a security and maps the form to a GiftTransaction. A standalone
 * currency pane is shown on the form and also handed to the valuation adapter, so the taxable
 * value reads its currency from the same selection that save stores as the record's currency. The
 * adapter also takes the date, time, security and quantity fields. setListener loads the widgets
 * and save writes them back; each override only casts and calls one of these two.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.format.StockMath;
import app.ui.editors.PlainDecimalEditor;
import app.widget.CheckBoxWidget;
import stocks2.core.accounts.Account;
import stocks2.core.o.trades.GiftTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.gui.dialogs.CurrencySelectionPane;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;
import stocks2.gui.dialogs.ValuationInputAdapter;

final public class ReceiveGiftEditor extends SecurityEditor {
	// input fields
	private CurrencySelectionPane currency;
	private EditorPanel taxableValue;
	private PlainDecimalEditor consideration;
	private CheckBoxWidget isIncome;

	public ReceiveGiftEditor(CoreData core, Consumer<Transaction2> setter) {
		super(core, setter, "ReceiveGiftEditor");

		this.currency = new CurrencySelectionPane(core, true, false);

		final ValuationInputAdapter adapter = new ValuationInputAdapter(dateField, timeField, securityField, quantityField);
		adapter.currencySelector = this.currency;

		taxableValue = new ValuationFieldBuilder().withInputs(adapter).build();

		consideration = new PlainDecimalEditor(false, true);

		isIncome = new CheckBoxWidget();

		addField("Date received", dateField, "");
		addField("Time received", timeField, "");
		addField("Account", accountField, "");
		addField("Security", securityField, "");
		addField("TransactionEditorBase.bucket", bucketField);
		addField("ReceiveGiftEditor.quantity", quantityField);
		addField("AbstractSecurityTxnEditor.currency", this.currency);
		addField("ReceiveGiftEditor.taxable value", taxableValue);
		addField("ReceiveGiftEditor.is income", isIncome);
		addField("ReceiveGiftEditor.consideration", consideration);
		addField("Misc.notes", notesField);
	}

	private void setListener(GiftTransaction trade) {
		super.populate(trade);

		// consideration is shown as its absolute value and saved negated, so an entry of 50 is
		// stored as -50 and shows as 50 again on reload.
		consideration.setValue(StockMath.abs(trade.consideration));
		// cashAmount is also shown as an absolute value, but it is saved with the field's own
		// sign.
		taxableValue.setValue(StockMath.abs(trade.cashAmount));
		taxableValue.accruedPane.referenceTxn = trade;
		// The income checkbox maps to the reinvested flag.
		isIncome.setValue(trade.reinvested);

		currency.refresh();
		currency.refreshItem(trade.currency);
	}

	private void save(GiftTransaction entry) {
		super.fillEntry(entry);

		entry.consideration = StockMath.negate((BigDecimal) consideration.getValue());
		entry.cashAmount = (BigDecimal) taxableValue.getValue();
		entry.reinvested = isIncome.getSelected();
		entry.currency = currency.getSelectedItem().item;
	}

	@Override
	final protected Account getAccount() {
		// Always returns null rather than any account taken from the form.
		return null;
	}

	@Override
	final public void fillEntry(Transaction2 item) {
		save((GiftTransaction) item);
	}

	@Override
	final public void populate(Transaction2 item) {
		setListener((GiftTransaction) item);
	}

	@Override
	final public void applyChanges(DbRecord d) {
		save((GiftTransaction) d);
	}

	@Override
	final public void prepare(DbRecord d) {
		setListener((GiftTransaction) d);
	}
}
