/*
 * Edits a Trade record as either a buy or a sell of one security, building on SecurityEditor's
 * security, quantity and bucket handling. The side combo decides both the signs and the holdings
 * lookup. populate sets the side before the inherited population runs, so holdings refresh for the
 * right side. fillEntry then turns the unsigned inputs into signed quantity and consideration.
 * Only sells expose an account to the holdings lookup.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.collections.FXCollections;

import app.db.DbRecord;
import app.format.StockMath;
import app.widget.combo.ComboWidget;
import app.ui.editors.PlainDecimalEditor;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Currency2;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.core.o.trades.Trade;
import stocks2.gui.dialogs.AccruedInterestModel;
import stocks2.gui.dialogs.AccruedInterestType;
import stocks2.gui.dialogs.CurrencySelectionPane;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;
import stocks2.gui.dialogs.ValuationInputAdapter;

/** Base editor for buying and selling securities */
public final class BuySellEditor extends SecurityEditor {
  private ComboWidget sideField;
  private CurrencySelectionPane currencyField;
  private EditorPanel considerationField;
  private PlainDecimalEditor taxesField;
  private PlainDecimalEditor feesField;
  /**
   * Additional-payment input, read back through buildValue when the entry is filled; its type list
   * is filled at the start of the constructor.
   */
  private AccruedInterestModel additionalField = new AccruedInterestModel();

  public BuySellEditor(CoreData store, Consumer listener) {
    super(store, listener, "Buy/Sell Transaction", "");

    this.additionalField.typeField.setItems(
        FXCollections.observableArrayList(
            AccruedInterestType.copyValues()));

    this.sideField = new ComboWidget();
    this.sideField.setItems(FXCollections.observableArrayList(
        TransactionType.Buy, TransactionType.Sell));
    // Changing side re-runs the holdings refresh, because getAccount returns an account only for
    // sells.
    this.sideField.addChangeListener(this::refreshTransaction);

    this.currencyField = new CurrencySelectionPane(store, true, true);
    ValuationFieldBuilder builder = new ValuationFieldBuilder();
    // The consideration input is wired to the same date, time, security, quantity,
    // additional-payment and side fields the user edits here, plus the currency selector.
    ValuationInputAdapter inputs = new ValuationInputAdapter(dateField,
        timeField, securityField, quantityField, additionalField, sideField);
    inputs.currencySelector = currencyField;
    this.considerationField = builder.withInputs(inputs).build();

    this.taxesField = new PlainDecimalEditor();
    this.feesField = new PlainDecimalEditor();

    this.addField("Buy or sell", sideField, "");
    this.addField("Trade date", dateField, "");
    this.addField("Trade time", timeField, "");
    this.addField("Account", accountField, "");
    this.addField("Security", securityField, "");
    this.addField("TransactionEditorBase.bucket", bucketField);
    this.addField("TransactionEditorBase.qty", quantityField);
    this.addField("TransactionEditorBase.ccy", currencyField);
    this.addField("TransactionEditorBase.consideration", considerationField);
    this.addField("Misc.txn taxes", taxesField);
    this.addField("Misc.txn fees", feesField);
    this.addField("TransactionEditorBase.additional", additionalField);
    this.addField("Misc.notes", notesField);
  }

  private void populate(Trade entry) {
    // The side goes in first because super.populate calls refreshTransaction, which asks
    // getAccount and so depends on the side.
    this.sideField.setValue(entry.kind);
    super.populate(entry);

    // Shown without sign, since fillEntry re-applies the sign from the side.
    this.considerationField.setValue(StockMath.abs(entry.consideration));
    this.considerationField.accruedPane.referenceTxn = entry;
    // The taxes input is read from and written back to entry.price.
    this.taxesField.setValue(entry.price);
    this.feesField.setValue(entry.fee);
    this.currencyField.refresh();
    this.currencyField.refreshItem(entry.currency);
    this.additionalField.setValue(entry.miscPayment);
  }

  private void fillEntry(Trade entry) {
    super.fillEntry(entry);
    entry.kind = (TransactionType) this.sideField.getValue();
    entry.price = (BigDecimal) this.taxesField.getValue();
    entry.fee = (BigDecimal) this.feesField.getValue();
    entry.currency = (Currency2) this.currencyField.getSelectedItem().item;

    // Signs follow the side. Buying 10 units for 500 stores quantity 10 and consideration -500,
    // while selling them stores -10 and 500. This replaces the unsigned quantity set by
    // super.fillEntry.
    if (this.sideField.getValue() == TransactionType.Buy) {
      entry.quantity = (BigDecimal) this.quantityField.getValue();
      entry.consideration = StockMath
          .negate((BigDecimal) this.considerationField.getValue());
    } else {
      entry.quantity =
          StockMath.negate((BigDecimal) this.quantityField.getValue());
      entry.consideration = (BigDecimal) this.considerationField.getValue();
    }

    entry.miscPayment = this.additionalField.buildValue();
  }

  /** @return account in this trade, if any */
  @Override
  protected final Account getAccount() {
    // Buys return null, so refreshTransaction and refreshBucket build no holdings and the security
    // list keeps its old ticker without valuations.
    return this.sideField.getValue() == TransactionType.Sell ? super.getAccount()
        : null;
  }

  @Override
  public final void fillEntry(Transaction2 entry) {
    // Casts and delegates to the private Trade overload; a record of any other type fails with
    // ClassCastException.
    this.fillEntry((Trade) entry);
  }

  @Override
  protected final void populate(Transaction2 entry) {
    this.populate((Trade) entry);
  }

  @Override
  public final void applyChanges(DbRecord record) {
    // Same cast-and-delegate path as fillEntry, reached when the pane saves.
    fillEntry((Trade) record);
  }

  @Override
  protected final void prepare(DbRecord entry) {
    populate((Trade) entry);
  }
}
