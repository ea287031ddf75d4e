/*
 * Edits a cash deposit: a CashAmountEditor laying out date, time, account, amount and notes.
 */
package stocks2.core.editor.entry;

import java.util.function.Consumer;

import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class CashDepositEditor
    extends CashAmountEditor {
  public CashDepositEditor(CoreData store, Consumer editor) {
    super(store, editor, "CashDepositEditor");

    this.addField("Date", dateField, "");
    this.addField("Time", timeField, "");
    this.addField("Account", accountField, "");
    this.addField("Amount added", amountField, "");
    this.addField("Misc.notes", notesField);

  }

  /**
   * Differs from the base factory only by passing true as the second withCurrencies argument.
   */
  @Override
  protected final EditorPanel
      createAmountInput(CoreData store) {
    return new ValuationFieldBuilder()
        .withCurrencies(store, true).build();
  }
}
