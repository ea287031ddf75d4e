/*
 * Edits an outgoing crypto transfer and maps the form to a SendCryptoTransaction. The taxable
 * field values one coin at a time through SendCryptoUnitPriceTxn, fed by the date, time, coin and
 * quantity fields. That field has its own currency pane, whose selection is saved as the record's
 * currency. populate loads the widgets and save writes them back; the Transaction2 and DbRecord
 * overrides only cast and delegate.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.format.StockMath;
import app.ui.editors.DecimalEditor;
import app.widget.CheckBoxWidget;
import stocks2.core.o.trades.crypto.SendCryptoTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

final public class SendCryptoEditor extends SecurityEditor {
	// input fields
	private EditorPanel taxable;
	private CheckBoxWidget cgt;
	private DecimalEditor fee;

	public SendCryptoEditor(CoreData core, Consumer<Transaction2> setter) {
		super(core, setter, "SendCryptoEditor");

		// The adapter fixes quantity at one, so the taxable field holds a per-coin value, which
		// save stores as rate.
		SendCryptoUnitPriceTxn adapter = new SendCryptoUnitPriceTxn(this, dateField, timeField, securityField, quantityField);
		taxable = new ValuationFieldBuilder().withInputs(adapter).withCurrencies(core, true).build();
		cgt = new CheckBoxWidget();
		fee = new DecimalEditor(false, true);

		addField("Date of gift", dateField, "");
		addField("Time of gift", timeField, "");
		addField("Account", accountField, "");
		addField("Security", securityField, "");
		addField("TransactionEditorBase.bucket", bucketField);
		addField("SendCryptoEditor.qty", quantityField);
		addField("SendCryptoEditor.fee", fee);
		addField("SendCryptoEditor.taxable", taxable);
		addField("SendCryptoEditor.cgt", cgt);
		addField("Misc.notes", notesField);
	}

	private void populate(SendCryptoTransaction trade) {
		super.populate(trade);

		// The CGT checkbox maps to applyTax, and the taxable value is restored from rate.
		cgt.setValue(trade.applyTax);
		taxable.setValue(trade.rate);
		// The currency list is refreshed before the record's currency is selected in it.
		taxable.currencyPane.refresh();
		taxable.currencyPane.refreshItem(trade.currency);
		fee.setValue(trade.feeUnits);
		taxable.accruedPane.referenceTxn = trade;
	}


	private void save(SendCryptoTransaction entry) {
		super.fillEntry(entry);

		// The fee is saved to feeUnits on its own and is not taken off the quantity here.
		entry.feeUnits = (BigDecimal) fee.getValue();
		// Quantity is stored negated: sending 2.5 coins saves -2.5.
		entry.quantity = StockMath.negate((BigDecimal) quantityField.getValue());
		entry.applyTax = cgt.getSelected();
		entry.currency = taxable.currencyPane.getSelectedItem().item;
		entry.rate = (BigDecimal) taxable.getValue();
	}


	@Override
	public final void fillEntry(Transaction2 item) {
		save((SendCryptoTransaction) item);
	}


	@Override
	final protected void populate(Transaction2 item) {
		populate((SendCryptoTransaction)item);
	}

	@Override
	final public void applyChanges(DbRecord d) {
		save((SendCryptoTransaction) d);
	}

	@Override
	final protected void prepare(DbRecord d) {
		populate((SendCryptoTransaction)d);
	}
}
