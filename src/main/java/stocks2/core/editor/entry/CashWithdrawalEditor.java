/*
 * Edits a cash withdrawal: a CashAmountEditor with outflow set, so a positive amount typed by the
 * user is stored as a negative consideration.
 */
package stocks2.core.editor.entry;

import java.util.function.Consumer;

import stocks2.core.store.CoreData;

public final class CashWithdrawalEditor
    extends CashAmountEditor {
  public CashWithdrawalEditor(CoreData store,
      Consumer editor) {
    super(store, editor, "CashWithdrawalEditor");

    this.outflow = true;

    this.addField("Date", dateField, "");
    this.addField("Time", timeField, "");
    this.addField("Account", accountField, "");
    this.addField("Amount withdrawn", amountField, "");
    this.addField("Misc.notes", notesField);
  }
}
