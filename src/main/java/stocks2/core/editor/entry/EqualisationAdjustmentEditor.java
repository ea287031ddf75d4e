/*
 * Edits an Equalisation record for one security: its amount, currency, income type and a separate
 * calculation date. The calculation date replaces the trade date in getTradeDate, so the inherited
 * holdings lookup runs as of that day. Picking a security presets the income type from that
 * security's income treatment. The quantity is shown as one and stored as null.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.collections.FXCollections;

import app.db.DbRecord;
import app.format.StockMath;
import app.widget.combo.ComboWidget;
import app.ui.editors.WorkdayDateSpinner;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.o.trades.Equalisation;
import stocks2.tax.treatment.DividendType;
import stocks2.gui.dialogs.CurrencySelectionPane;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.RichListItem;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class EqualisationAdjustmentEditor
    extends SecurityEditor {
  private ComboWidget incomeTypeField;
  private CurrencySelectionPane currencyField;
  private EditorPanel amountField;
  private WorkdayDateSpinner calcDateField;

  public EqualisationAdjustmentEditor(CoreData store,
      Consumer editor) {
    super(store, editor, "EqualisationAdjustmentEditor");

    // A standalone currency pane, kept apart from the amount input, which is built without
    // currencies.
    this.currencyField = new CurrencySelectionPane(store, true, false);
    this.amountField = new ValuationFieldBuilder().build();

    this.securityField.addChangeListener(this::refreshIncomeType);
    this.incomeTypeField = new ComboWidget();
    this.incomeTypeField
        .setItems(FXCollections.observableArrayList(
            DividendType.getAll()));

    this.calcDateField = new WorkdayDateSpinner(true);
    // Changing the calculation date reloads holdings, since getTradeDate reads it.
    this.calcDateField.editor.addChangeListener(this::refreshTransaction);

    this.addField(
        "EqualisationAdjustmentEditor.date",
        dateField);
    this.addField("EqualisationAdjustmentEditor.calc date",
        calcDateField);
    this.addField("Account", accountField, "");
    this.addField("Security", securityField, "");
    this.addField(
        "TransactionEditorBase.bucket", bucketField);
    this.addField(
        "EqualisationAdjustmentEditor.ccy",
        currencyField);
    this.addField(
        "EqualisationAdjustmentEditor.amount",
        amountField);
    this.addField(
        "EqualisationAdjustmentEditor.income type",
        incomeTypeField);
    this.addField("Misc.notes", notesField);
  }

  private void refreshIncomeType() {
    // With no security selected, the income type keeps its current value.
    if (this.securityField.getValue() == null) return;
    this.incomeTypeField.applyValue(
        ((Security) ((RichListItem) this.securityField.getValue()).item)
            .incomeTreatment);
  }

  private void populate(Equalisation entry) {
    // Set before super.populate so that its call to refreshTransaction already uses the
    // calculation date.
    this.calcDateField.setValue(entry.reference);
    super.populate(entry);
    this.amountField.setValue(StockMath.abs(entry.amount));
    this.incomeTypeField.setValue(entry.paymentType);
    this.currencyField.refresh();
    this.currencyField.refreshItem(entry.currency);
    // Set after super.populate, which puts the absolute stored quantity into this field.
    this.quantityField.setValue(BigDecimal.ONE);
  }

  private void fillEntry(Equalisation entry) {
    super.fillEntry(entry);
    // Clears the quantity that super.fillEntry copied from the field.
    entry.quantity = null;
    entry.reference = (Integer) this.calcDateField.getValue();
    entry.paymentType = (DividendType) this.incomeTypeField.getValue();
    // Stored exactly as entered, while populate shows the absolute value.
    entry.amount = (BigDecimal) this.amountField.getValue();
    entry.currency = (Currency2) this.currencyField.getSelectedItem().item;
  }

  @Override
  protected final int getTradeDate() {
    try {
      // A null value fails on unboxing and a non-Integer fails on the cast. Either way it falls
      // back to the inherited trade date, which in turn falls back to the timeline end date.
      return (Integer) this.calcDateField.getValue();
    } catch (Exception e) {
      return super.getTradeDate();
    }
  }

  @Override
  public final void fillEntry(
      Transaction2 entry) {
    this.fillEntry((Equalisation) entry);
  }

  @Override
  public final void populate(
      Transaction2 entry) {
    this.populate((Equalisation) entry);
  }

  @Override
  public final void applyChanges(DbRecord record) {
    this.fillEntry((Equalisation) record);
  }

  @Override
  public final void prepare(DbRecord entry) {
    this.populate((Equalisation) entry);
  }
}
