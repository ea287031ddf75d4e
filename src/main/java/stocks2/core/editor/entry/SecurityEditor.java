/*
 * Shared editor for transactions on one security in one account, adding a security list with
 * holdings, a quantity and a bucket list to BaseEditor. Date, time and account changes run
 * refreshTransaction, which rebuilds the security list's holdings and then calls refreshBucket.
 * Security changes run refreshBucket, which rebuilds the bucket list's tax lots and then calls
 * syncQuantity. Bucket changes run syncQuantity, which copies the bucket's units into the
 * quantity. Subclasses steer the lookup by overriding getTradeDate and getAccount.
 */
package stocks2.core.editor.entry;

import java.math.BigDecimal;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.db.DbRecord;
import app.format.Messages;
import app.format.StockMath;
import app.timeline.Timeline;
import app.ui.edit.EditMode;
import app.widget.WidgetException;
import app.ui.editors.DecimalEditor;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Security;
import stocks2.core.holdings.PredicateEntries;
import stocks2.core.holdings.HoldingsBase;
import stocks2.core.holdings.TaxLotEntries;
import stocks2.core.store.CoreData;
import stocks2.core.tags.Tag;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.core.editor2.BaseEditor;
import stocks2.gui.dialogs.PositionListPane;
import stocks2.gui.dialogs.RichListItem;

/** Transaction editor with a single security entry */
public abstract class SecurityEditor extends BaseEditor {
  /**
   * Lists securities, valued from the holdings set by refreshTransaction.
   */
  final PositionListPane securityField;

  protected DecimalEditor quantityField = new DecimalEditor(false, false);

  /**
   * Looks up both the title and its .help hint through Messages, using the given key.
   */
  public SecurityEditor(CoreData store,
      Consumer editor, String title) {
    this(store, editor, Messages.get(title),
        Messages.get(title + ".help"));
  }

  /**
   * @param title for the editor
   * @param hint to show how to use the editor
   */
  public SecurityEditor(CoreData store,
      Consumer editor, String title, String hint) {
    super(store, editor, title, hint);

    this.securityField = new PositionListPane(store, true, true);

    // Registered in this constructor, so every subclass keeps holdings in step with date, time and
    // account.
    this.dateField.editor.addChangeListener(this::refreshTransaction);
    this.timeField.addChangeListener(this::refreshTransaction);
    this.accountField.addChangeListener(this::refreshTransaction);
    this.securityField.addChangeListener(this::refreshBucket);
    this.bucketField.addChangeListener(this::syncQuantity);
  }

  @Override
  protected void populate(Transaction2 entry) {
    super.populate(entry);
    // New entries list only securities with holdings. Existing ones list all securities and accept
    // those whose sessionId is null or equals the edited item's sessionId.
    if (mode == EditMode.Add)
      this.securityField.showZeroHoldings = false; else {
      this.securityField.showZeroHoldings = true;
      this.securityField.listener.reset();
      this.securityField.listener.addCondition(
          "include pending securities",
          (Predicate<Security>) security -> {
            if (security.sessionId == null
                || security.sessionId ==
                ((Transaction2) getItem()).sessionId)
              return true;
            else return false;
          });
    }

    // Holdings are rebuilt before the stored security is re-selected, so the selection is made
    // against the refreshed list.
    refreshTransaction();
    this.securityField.refreshItem(entry.security);

    // A new sell takes its quantity from the chosen bucket's units; otherwise the stored quantity
    // is shown without sign.
    if (mode == EditMode.Add && entry.kind == TransactionType.Sell)
      syncQuantity(); else
      this.quantityField.setValue(StockMath.abs(entry.quantity));
  }

  @Override
  public void fillEntry(Transaction2 entry) {
    super.fillEntry(entry);

    if (this.securityField.getValue() == null)
      throw new WidgetException(securityField,
          "Please select a security from the dropdown list");

    // Copied as shown without a sign; BuySellEditor re-signs the quantity afterwards.
    entry.security =
        (Security) ((RichListItem) this.securityField.getValue()).item;
    entry.quantity = (BigDecimal) quantityField.getValue();
  }

  /**
   * Refreshes holdings on account and date-time selection, then
   * re-selects the ticker
   */
  protected void refreshTransaction() {
    final Security oldTicker = this.securityField
        .getValue() == null ? null
            : (Security) ((RichListItem) this.securityField.getValue()).item;

    HoldingsBase holdings;
    // Without a store listener, or without an account from getAccount, no holdings are built and
    // the list is shown unvalued.
    if (this.listener == null) {
      holdings = null;
    } else {
      final Account account = this.getAccount();
      holdings = account == null ? null
          : new PredicateEntries(this.listener, this.getTradeDate(),
              this.getTradeTime(), (Transaction) this.getItem(), account);
    }

    if (holdings == null) {
      this.securityField.setValuations((HoldingsBase) null);
      this.securityField.refresh();
      this.securityField.refreshItem(oldTicker);
    } else {
      this.securityField.setValuations(holdings);
      this.securityField.refresh();

      // The quantity is reset through setValueIfNotEdited whenever new holdings are applied.
      this.quantityField.setValueIfNotEdited(null);

      // The old ticker is re-selected only if it still has a non-zero amount in the new holdings.
      // After switching to an account that does not hold it, for example, it is not re-selected.
      if (!StockMath.isZero(holdings.amountFor(oldTicker)))
        this.securityField.refreshItem(oldTicker);
    }

    // Buckets depend on the selected security, so they are rebuilt after every security list
    // refresh.
    this.refreshBucket();
  }

  protected void refreshBucket() {
    final Tag bucket = this.bucketField.getValue() == null
        ? null : (Tag) ((RichListItem) this.bucketField.getValue()).item;
    // Tax lots need a listener, an account and a selected security; missing any one leaves the
    // bucket list unvalued.
    HoldingsBase holdings = null;
    if (this.getListener() != null) {
      final Account account = this.getAccount();
      if (account != null) {
        final Security security = this.securityField.getValue() == null
            ? null
            : (Security) ((RichListItem) this.securityField.getValue()).item;
        if (security != null)
          holdings = new TaxLotEntries(this.getListener(),
              this.getTradeDate(), this.getTradeTime(),
              (Transaction) this.getItem(), account, security);
      }
    }

    if (holdings == null) {
      this.bucketField.setValuations((HoldingsBase) null);
      this.bucketField.refresh();
      this.bucketField.refreshItemFor(bucket);
    } else {

      this.bucketField.setValuations(holdings);
      this.bucketField.refresh();
      // Selects the first lot, then switches back to the previous bucket only if it still holds a
      // non-zero amount.
      this.bucketField.selectIndex(0);
      this.quantityField.setValueIfNotEdited(null);

      if (!StockMath.isZero(holdings.amountFor(bucket)))
        this.bucketField.refreshItemFor(bucket);

      this.syncQuantity();
    }
  }

  void syncQuantity() {
    RichListItem item;

    if (
        (item = (RichListItem) bucketField.getValue()) != null
        && item.units != null)
      quantityField.setValueIfNotEdited(item.units);
  }

  protected int getTradeDate() {
    try {
      return (Integer) this.dateField.getValue();
    } catch (Exception e) {
      // Unboxing a null value or casting a non-Integer throws, and the timeline's current end date
      // is used instead.
      return Timeline.getCurrent().endDate;
    }
  }

  private int getTradeTime() {
    try {
      return (Integer) this.timeField.getValue();
    } catch (Exception e) {
      // Same fallback pattern for time, using the constant 23_59_59.
      return 23_59_59;
    }
  }

  /** @return account in this trade, if any */
  protected Account getAccount() {
    return (Account) this.accountField.getValue();
  }

  @Override
  protected void prepare(DbRecord entry) {
    populate((Transaction2) entry);
  }

  /** Stores editor to the underlying {@link Transaction} object */
  @Override
  public void applyChanges(DbRecord record) {
    fillEntry((Transaction2) record);
  }
}
