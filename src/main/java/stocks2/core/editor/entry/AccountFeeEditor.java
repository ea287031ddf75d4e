/*
 * Builds the form for recording an account-level fee and copies values between its widgets and a
 * FeeTransaction. The constructor lays out the shared date, time, account and notes fields, plus a
 * fee amount with its own currency selector and a checkbox. populate fills the widgets from a
 * record and save writes them back. The Transaction2 and DbRecord overrides only cast and route to
 * these two private methods, so each entry point behaves the same.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.widget.CheckBoxWidget;
import stocks2.core.editor2.BaseEditor;
import stocks2.core.o.trades.FeeTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.gui.dialogs.CurrencySelectionPane;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

final public class AccountFeeEditor extends BaseEditor {
	// input fields
	private EditorPanel fee;
	private CheckBoxWidget affectsPnl;
	private CurrencySelectionPane cashBucket;

	public AccountFeeEditor(CoreData core, Consumer<Transaction2> setter) {
		super(core, setter, "Account Fee",
				"Use this screen to record a miscellaneous fee or other " + "charge (maybe a monthly service charge or a one-off tax payment). "
						+ "This amount will be deducted from your cash balance.");

		affectsPnl = new CheckBoxWidget();

		fee = new ValuationFieldBuilder().withCurrencies(core, false).build();

		// Keeps a second reference to the fee field's own currency pane, so refreshing or reading
		// cashBucket acts on the selector shown inside the fee field.
		this.cashBucket = fee.currencyPane;

		addField("Date", dateField, "");
		addField("Time", timeField, "");
		addField("Account", accountField, "");
		addField("Fee paid", fee, "");
		addField("Affects PnL ?", affectsPnl, "Should the fee be included when calculating your total return ?");
		addField("Misc.notes", notesField);
	}

	private void populate(FeeTransaction trade) {
		super.populate(trade);
		affectsPnl.setValue(trade.waived);

		// The currency list is reloaded before the record's currency is selected, so the selection
		// is made among the freshly loaded items.
		cashBucket.refresh();
		cashBucket.refreshItem(trade.currency);

		fee.setValue(trade.fee);
	}

	private void save(FeeTransaction entry) {
		super.fillEntry(entry);
		// The checkbox is read from and written to the waived flag in both directions.
		entry.waived = affectsPnl.getSelected();
		// The amount is stored without sign: an entry of -12.50 is saved as 12.50.
		entry.fee = ((BigDecimal) fee.getValue()).abs();
		entry.currency = cashBucket.getSelectedItem().item;
	}

	@Override
	final public void fillEntry(Transaction2 item) {
		save((FeeTransaction) item);
	}

	@Override
	final protected void populate(Transaction2 item) {
		populate((FeeTransaction) item);
	}

	@Override
	final public void applyChanges(DbRecord obj) {
		save((FeeTransaction) obj);
	}

	@Override
	final protected void prepare(DbRecord obj) {
		populate((FeeTransaction) obj);
	}
}
