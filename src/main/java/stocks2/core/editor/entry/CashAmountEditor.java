/*
 * Base for editors that record one cash amount in a currency on an account. The amount input comes
 * from the overridable createAmountInput. Its currency pane is refreshed whenever the account or
 * date changes, and picking a currency copies its units into the amount. The outflow flag flips
 * the sign between the amount on screen and the stored consideration.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.ui.edit.EditMode;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.holdings.HoldingsBase;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.editor2.BaseEditor;
import stocks2.gui.dialogs.CurrencySelectionPane;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.RichListItem;
import stocks2.gui.dialogs.ValuationFieldBuilder;

/** Base editor for single cash amount */
public class CashAmountEditor extends BaseEditor {
  private CurrencySelectionPane currencyField;
  final EditorPanel amountField;

  /**
   * When true, the stored consideration is the negated input: entering 200 stores -200, and
   * populate shows 200 again.
   */
  protected boolean outflow;

  public CashAmountEditor(CoreData store,
      Consumer editor, String title) {
    super(store, editor, title);

    this.accountField.addChangeListener(this::refreshCurrency);
    // createAmountInput runs here, before any subclass constructor body, so overrides may use only
    // the store argument, not subclass fields.
    this.amountField = createAmountInput(store);
    this.currencyField = this.amountField.currencyPane;
    this.currencyField.addChangeListener(this::applyCurrencyDefaults);
    this.dateField.editor.addChangeListener(this::refreshCurrency);
  }

  @Override
  protected void populate(Transaction2 entry) {
    super.populate(entry);
    refreshCurrency();
    this.currencyField.refreshItem(entry.currency);
    // New entries take the selected currency's units as the amount; existing ones show the stored
    // consideration, sign-flipped for outflows.
    if (mode == EditMode.Add) applyCurrencyDefaults(); else
      this.amountField.setValue(
          outflow ? entry.consideration.negate() : entry.consideration);
  }

  @Override
  public void fillEntry(
      Transaction2 entry) {
    super.fillEntry(entry);
    entry.consideration = outflow
        ? ((BigDecimal) this.amountField.getValue()).negate()
        : (BigDecimal) this.amountField.getValue();
    entry.currency = (Currency2) this.currencyField.getSelectedItem().item;
  }

  /**
   * Default amount input with a currency pane; subclasses override this to change the builder
   * options.
   */
  protected EditorPanel createAmountInput(CoreData store) {
    return new ValuationFieldBuilder()
        .withCurrencies(store, false).build();
  }

  protected void refreshCurrency() {
    final Security security = this.currencyField
        .peekSelected() == null ? null
            : (Security) this.currencyField.peekSelected().item;

    // Valuations are cleared on every call, and the previously selected currency is re-selected
    // after the list refresh.
    this.currencyField.setValuations((HoldingsBase) null);
    this.currencyField.refresh();
    this.currencyField.refreshItem(security);
  }

  /** Copies the units of the selected currency item into the amount input */
  private void applyCurrencyDefaults() {
    RichListItem item;
    if (
        (item = this.currencyField.peekSelected()) != null
        && item.units != null)
      amountField.inputField.setValue(item.units);
  }

  @Override
  protected void prepare(DbRecord entry) {
    populate((Transaction2) entry);
  }

  @Override
  public void applyChanges(DbRecord record) {
    fillEntry((Transaction2) record);
  }
}
