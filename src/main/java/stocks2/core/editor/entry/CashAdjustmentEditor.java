/*
 * Edits a single cash adjustment, reusing CashAmountEditor's amount and currency handling while
 * letting the amount be negative.
 */
package stocks2.core.editor.entry;

import java.util.function.Consumer;

import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class CashAdjustmentEditor extends CashAmountEditor {
  public CashAdjustmentEditor(CoreData store,
      Consumer editor) {
    super(store, editor, "CashAdjustmentEditor");

    // Fields are added after super() returns, by which point the overridden factory has already
    // built amountField.
    this.addField("Date", dateField, "");
    this.addField("Time", timeField, "");
    this.addField("Account", accountField, "");
    this.addField("Amount of adjustment", amountField, "");
    this.addField("Misc.notes", notesField);
  }

  @Override
  protected final EditorPanel
      createAmountInput(CoreData store) {
    // Differs from the base input only by allowNegative. It runs from the base constructor.
    return new ValuationFieldBuilder().allowNegative()
        .withCurrencies(store, false).build();
  }
}
