/*
 * Edits a Transfer that moves cash from a source account, stored in account2, to a destination
 * account taken from the inherited accountField into account1. A change to either account
 * refreshes the currency list. Filling the entry rejects a missing account on either side and the
 * same account on both sides.
 */
package stocks2.core.editor.entry;

import java.util.function.Consumer;

import app.db.DbRecord;
import app.ui.edit.EditMode;
import app.widget.WidgetException;
import stocks2.core.accounts.Account;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.o.trades.Transfer;
import stocks2.gui.dialogs.TradeListPane;

public final class CashTransferEditor extends CashAmountEditor {
  private TradeListPane sourceAccountField;

  public CashTransferEditor(CoreData store,
      Consumer editor) {
    super(store, editor, "CashTransferEditor");

    this.sourceAccountField = new TradeListPane(store);
    this.sourceAccountField
        .addChangeListener(this::refreshCurrency);
    this.accountField.addChangeListener(this::refreshCurrency);

    this.addField("Date", dateField, "");
    this.addField("Time", timeField, "");
    this.addField("Source account",
        sourceAccountField, "");
    this.addField("Destination account",
        accountField, "");
    this.addField("Amount moved", amountField, "");
    this.addField("Misc.notes", notesField);
  }

  private void populate(Transfer entry) {
    // Closed accounts are listed only when editing an existing transfer, matching the destination
    // list's rule.
    this.sourceAccountField.showClosed =
        this.mode != EditMode.Add;
    this.sourceAccountField.refresh();
    this.sourceAccountField.setValue(
        entry.account2);

    super.populate(entry);
  }

  private void fillEntry(
      Transfer entry) {
    // The destination is checked first, so when both are empty the error is attached to the
    // destination field.
    if (this.accountField.getValue() == null)
      throw new WidgetException(accountField,
          "Please select a destination account"
              + " from the dropdown list");

    if (this.sourceAccountField.getValue() == null)
      throw new WidgetException(sourceAccountField,
          "Please select a source account"
              + " from the dropdown list");

    super.fillEntry(entry);
    entry.account2 = (Account) this.sourceAccountField.getValue();

    // Compared only after super.fillEntry, because that call sets account1 from the destination
    // field.
    if (entry.account2 == entry.account1)
      throw new WidgetException(accountField, "The source and"
          + " destination accounts must be different");
  }

  @Override
  public final void fillEntry(
      Transaction2 entry) {
    this.fillEntry((Transfer) entry);
  }

  @Override
  protected final void populate(
      Transaction2 entry) {
    this.populate((Transfer) entry);
  }

  @Override
  public final void applyChanges(DbRecord record) {
    fillEntry((Transfer) record);
  }

  @Override
  protected final void prepare(DbRecord entry) {
    populate((Transfer) entry);
  }
}
