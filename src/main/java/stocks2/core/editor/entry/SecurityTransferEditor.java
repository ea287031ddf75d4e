/*
 * Edits a transfer of a security or coin between two of the user's accounts and maps the form to a
 * TransferTransaction. The constructor flag changes only the title, the help text and which
 * quantity fields are shown. The destination is the shared account field and the source is a
 * separate TradeListPane. save writes the source to account2 and rejects accounts that are
 * missing, identical or of different types. Changes to the date, time, source or destination call
 * refreshTransaction, and getAccount reports the source account.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.ui.edit.EditMode;
import app.ui.editors.DecimalEditor;
import app.ui.editors.RepeatSpinner;
import app.widget.WidgetException;
import stocks2.core.accounts.Account;
import stocks2.core.o.trades.TransferTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.gui.dialogs.TradeListPane;

final public class SecurityTransferEditor extends SecurityEditor {
	private DecimalEditor burnQty;
	private TradeListPane sourceAccount;

	public SecurityTransferEditor(CoreData core, Consumer<Transaction2> setter, boolean crypto) {
		super(core, setter, crypto ? "Crypto transfer" : "Security Transfer",
				crypto ? "Use this screen if you wish to transfer cryptocurrency between two wallets that you own. "
						+ "Please don't use this screen if you transferred the coins to another person, "
						+ "because the tax treatment is likely to be different."
						: "Use this screen if you wish to transfer a security between two accounts without actually selling and repurchasing it "
								+ "(this is sometimes known as an in-specie transfer). "
								+ "Note that you can only transfer securities between accounts of the same type, e.g. from one ISA account to another");

		burnQty = new DecimalEditor(false, true);
		((RepeatSpinner) dateField).editor.addChangeListener(this::refreshTransaction);
		timeField.addChangeListener(this::refreshTransaction);

		sourceAccount = new TradeListPane(core);
		sourceAccount.addChangeListener(this::refreshTransaction);
		accountField.addChangeListener(this::refreshTransaction);

		addField("Date", dateField, "");
		addField("Time", timeField, "");
		addField("Source account", sourceAccount, "");
		addField("Destination account", accountField, "");
		addField("Security", securityField, "");
		addField("TransactionEditorBase.bucket", bucketField);
		// Burn quantity is only shown for crypto. save still writes burnQty's value to feeUnits in
		// both modes.
		if (crypto) {
			addField("SecurityTransferEditor.qty", quantityField);
			addField("SecurityTransferEditor.burn qty", burnQty);
		} else {
			addField("Quantity", quantityField, "");
		}
		addField("Misc.notes", notesField);
	}

	private void populate(TransferTransaction trade) {
		super.populate(trade);

		// Closed accounts are offered only when not adding, so a record being edited can still
		// show a source account that is closed.
		sourceAccount.showClosed = mode != EditMode.Add;

		// The list is refreshed after showClosed is set, so it is rebuilt with that setting before
		// the stored source is selected.
		sourceAccount.refresh();
		sourceAccount.setValue(trade.account2);

		burnQty.setValue(trade.feeUnits);
	}

	private void save(TransferTransaction entry) {
		Account sourceAcc = (Account) sourceAccount.getValue();
		Account destAcc = (Account) accountField.getValue();

		// Both accounts are checked before fillEntry, so a missing one throws a WidgetException
		// tied to the widget concerned, and nothing has yet been written into the entry.
		if (destAcc == null) {
			throw new WidgetException(accountField, "Please select a destination account from the dropdown list");
		}
		if (sourceAcc == null) {
			throw new WidgetException(sourceAccount, "Please select a source account from the dropdown list");
		}

		super.fillEntry(entry);

		entry.feeUnits = (BigDecimal) burnQty.getValue();
		entry.account2 = (Account) sourceAccount.getValue();

		// This is an identity check on the Account objects. The checks below run after fillEntry
		// and after feeUnits and account2 are set, so a failure leaves those already written.
		if (entry.account2 == entry.account1) {
			throw new WidgetException(accountField, "The source and destination accounts must be different");
		}
		// Both accounts must have the same type; the error is attached to the destination field.
		if (entry.account2.type != entry.account1.type) {
			throw new WidgetException(accountField, "Can't transfer between accounts of different types !");
		}
	}

	@Override
	final protected Account getAccount() {
		// Reports the source account, not the destination held in the shared account field.
		return (Account) sourceAccount.getValue();
	}

	@Override
	final public void fillEntry(Transaction2 item) {
		save((TransferTransaction) item);
	}

	@Override
	final protected void populate(Transaction2 item) {
		populate((TransferTransaction) item);
	}

	@Override
	final public void applyChanges(DbRecord d) {
		save((TransferTransaction) d);
	}

	@Override
	final protected void prepare(DbRecord d) {
		populate((TransferTransaction) d);
	}
}
