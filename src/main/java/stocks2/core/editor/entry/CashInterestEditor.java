/*
 * Edits received cash interest with CashAmountEditor unchanged, adding only date, time, account,
 * amount and notes fields with interest labels.
 */
package stocks2.core.editor.entry;

import java.util.function.Consumer;

import stocks2.core.store.CoreData;

public final class CashInterestEditor
    extends CashAmountEditor {
  public CashInterestEditor(CoreData store,
      Consumer editor) {
    super(store, editor, "CashInterestEditor");

    this.addField("Date", dateField, "");
    this.addField("Time", timeField, "");
    this.addField("Account", accountField, "");
    this.addField("Interest received", amountField, "");
    this.addField("Misc.notes", notesField);
  }
}
