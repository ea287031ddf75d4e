/*
 * Edits an outgoing gift of a security and maps the form to a Gift record. The taxable value is
 * computed by a unit-price adapter fed by the date, time, security and quantity fields plus this
 * editor's currency pane. The taxable checkbox decides whether that value field is live, both
 * through a change listener and through an explicit call while loading. Both load paths go through
 * populate(Gift), and both save paths go through save(Gift).
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.format.StockMath;
import app.ui.editors.PlainDecimalEditor;
import app.widget.CheckBoxWidget;
import stocks2.core.o.trades.Gift;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.gui.dialogs.CurrencySelectionPane;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;
import stocks2.gui.dialogs.ValuationInputAdapter;

final public class GiveGiftEditor extends SecurityEditor {
	// input fields
	private CurrencySelectionPane currencyPane;
	private EditorPanel taxableValueField;
	private PlainDecimalEditor consideration;
	private CheckBoxWidget taxable;

	public GiveGiftEditor(CoreData core, Consumer<Transaction2> setter) {
		super(core, setter, "GiveGiftEditor");

		currencyPane = new CurrencySelectionPane(core, true, false);

		// This adapter fixes quantity at one, so the valuation field gives a per-unit value, which
		// save stores as rate.
		ValuationInputAdapter adapter = new UnitPriceSecurityTxn(dateField, timeField, securityField, quantityField);
		adapter.currencySelector = currencyPane;

		taxableValueField = new ValuationFieldBuilder().withInputs(adapter).build();
		consideration = new PlainDecimalEditor(false, true);

		taxable = new CheckBoxWidget();
		// Re-runs the enable or disable logic each time the taxable box changes.
		taxable.addChangeListener(this::getTradeTime);

		addField("Date of gift", dateField, "");
		addField("Time of gift", timeField, "");
		addField("Account", accountField, "");
		addField("Security", securityField, "");
		addField("TransactionEditorBase.bucket", bucketField);
		addField("GiveGiftEditor.quantity", quantityField);
		addField("AbstractSecurityTxnEditor.currency", currencyPane);
		addField("GiveGiftEditor.taxable value", taxableValueField);
		addField("GiveGiftEditor.taxable", taxable);
		addField("GiveGiftEditor.consideration", consideration);
		addField("Misc.notes", notesField);
	}

	private void populate(Gift trade) {
		super.populate(trade);

		// consideration is shown as its absolute value but saved with the field's own sign, so a
		// stored -50 displays as 50.
		consideration.setValue(StockMath.abs(trade.consideration));
		taxable.setValue(trade.applyTax);

		// Runs after the checkbox is set, so the value field's state matches the loaded record;
		// the rate is restored only afterwards, because the enabled path calls applyValue(null),
		// which would otherwise run after the restored value.
		getTradeTime();

		currencyPane.refresh();
		currencyPane.refreshItem(trade.currency);

		// restore taxable value
		if (trade.applyTax) taxableValueField.setValue(trade.rate);

		taxableValueField.accruedPane.referenceTxn = trade;
	}

	private void save(Gift entry) {
		super.fillEntry(entry);

		// Quantity is stored negated: an entry of 10 is saved as -10.
		entry.quantity = StockMath.negate((BigDecimal) quantityField.getValue());
		entry.consideration = (BigDecimal) consideration.getValue();

		entry.currency = currencyPane.getSelectedItem().item;

		entry.applyTax = taxable.getSelected();
		// rate is kept only while the gift is taxable; otherwise it is set to null, matching the
		// disabled field that shows placeholder text.
		if (entry.applyTax) entry.rate = (BigDecimal) taxableValueField.getValue();
		else entry.rate = null;
	}

	// enables the taxable value field only while the taxable checkbox is ticked
	private void getTradeTime() {
		boolean showTaxableValue = taxable.getSelected();

		if (showTaxableValue) {
			taxableValueField.setEnabled(true);
			taxableValueField.applyValue(null);
		} else {
			taxableValueField.setEnabled(false);
			taxableValueField.inputField.clearWarning();
			taxableValueField.inputField.getTextField().setText("(n/a since not taxable)");
		}
	}


	@Override
	final public void fillEntry(Transaction2 item) {
		save((Gift) item);
	}

	@Override
	final protected void populate(Transaction2 item) {
		populate((Gift) item);
	}

	@Override
	final public void applyChanges(DbRecord d) {
		save((Gift) d);
	}

	@Override
	final protected void prepare(DbRecord d) {
		populate((Gift) d);
	}
}
