/*
 * Base pane for editing one transaction. It owns the date, time, account, bucket and notes fields,
 * copies them to and from a Transaction2, and saves through the portfolio's transaction store. It
 * also listens to a PortfolioTransactionStore set once through setListener. It reloads its fields
 * when trades change and passes removed trades to onItemRemoved, and onDispose unregisters it.
 * Subclasses extend populate and fillEntry, which prepare and applyChanges reach.
 */
package stocks2.core.editor2;

import java.util.Collection;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import app.measure.Pair2;
import app.db.DbRecord;
import app.format.Messages;
import app.ui.edit.EditMode;
import app.ui.widget.TextAreaWidget;
import app.widget.WidgetException;
import app.ui.editors.TimeEditor;
import app.ui.editors.WorkdayDateSpinner;
import stocks2.core.accounts.Account;
import stocks2.core.filter.TradeBatchListener;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.tags.Tag;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.Transaction2;
import stocks2.gui.dialogs.AbstractEditPane;
import stocks2.gui.dialogs.RichListItem;
import stocks2.gui.dialogs.TradeListPane;
import stocks2.gui.dialogs.TxnSelector;

/** Editor for a {@link Transaction} object. */
public abstract class BaseEditor extends AbstractEditPane
    implements TradeBatchListener {
  protected final WorkdayDateSpinner dateField =
      new WorkdayDateSpinner(false);
  protected final TimeEditor timeField = new TimeEditor();
  /** Optional annotations */
  protected final TextAreaWidget notesField;
  protected final TradeListPane accountField;
  protected final TxnSelector bucketField;

  /**
   * Store that supplies holdings and trade callbacks; null until setListener is called, and fixed
   * after that.
   */
  protected PortfolioTransactionStore listener;

  public BaseEditor(CoreData store,
      Consumer editor, String title) {
    // Resolves the title and its .help hint through Messages.
    this(store, editor, Messages.get(title), Messages.get(title + ".help"));
  }

  public BaseEditor(CoreData store,
      Consumer editor, String title, String hint) {
    super(store, title, editor, hint);
    this.bucketField = new TxnSelector(store);
    this.notesField = new TextAreaWidget();
    GridPane.setVgrow(this.notesField.getNode(), Priority.ALWAYS);
    this.accountField = new TradeListPane(store);

    // focus the date field once the editor is shown
    Platform.runLater(
        () -> this.dateField.getNode().requestFocus());
  }

  protected void populate(Transaction2 entry) {
    // Calls AbstractEditPane.prepare directly, because this class's own prepare would call
    // populate again and recurse.
    super.prepare(entry);
    // Closed accounts appear only when editing an existing record.
    accountField.showClosed = mode != EditMode.Add;
    accountField.refresh();
    accountField.setValue(entry.account1);

    this.dateField.setValue(entry.dateKey);
    // The time field holds the entry's sequenceNo.
    this.timeField.setValue(entry.sequenceNo);
    this.notesField.setValue(entry.notes);
    bucketField.refreshItem(entry.strategy);
  }

  @Override
  protected void prepare(DbRecord entry) {
    populate((Transaction2) entry);
  }

  public void fillEntry(
      Transaction2 txn) {
    // Validation happens before any field is written, so a missing account leaves the transaction
    // untouched.
    if (accountField.getValue() == null)
      throw new WidgetException(accountField,
          "Please select an account from the dropdown list");

    txn.dateKey = (Integer) this.dateField.getValue();
    txn.sequenceNo = (Integer) this.timeField.getValue();
    txn.account1 = (Account) accountField.getValue();
    txn.notes = (String) notesField.getValue();
    txn.strategy = (Tag) ((RichListItem) bucketField.getValue()).item;
  }

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public final void onTradesChanged(Collection collection) {
    // reload the editor from each updated transaction
    for (Pair2 pair : (Collection<Pair2>) collection)
      populate((Transaction2) pair.second);
  }

  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public final void onTradesRemoved(Collection collection) {
    // Each removed transaction is handed to the pane's onItemRemoved.
    for (Transaction transaction : (Collection<Transaction>) collection)
      this.onItemRemoved(transaction);
  }

  public final void setListener(
      PortfolioTransactionStore listener) {
    // A second call throws IllegalStateException, so one editor follows at most one store; a null
    // argument fails at addTradeListener.
    if (this.listener != null)
      throw new IllegalStateException();

    listener.addTradeListener(this);
    this.listener = listener;
  }

  public final PortfolioTransactionStore getListener() {
    return listener;
  }

  @Override
  public void onDispose() {
    super.onDispose();
    this.bucketField.onDispose();

    // Unregisters only if setListener has run, undoing its addTradeListener.
    if (listener != null)
      listener.removeTradeListener(this);
  }

  @Override
  protected final void updateItem(DbRecord item) {
    Transaction2 entry = (Transaction2) item;
    // The item being edited becomes the pair's first element, and the filled entry its second.
    var old = (Transaction) this.getItem();
    // The store copies the entry into the item being edited and reports the pair.
    this.getPortfolio().transactions.updateChange(new Pair2<>(old, entry));
  }

  @Override
  protected final void addItem(DbRecord item) {
    Transaction2 entry = (Transaction2) item;
    // New transactions are inserted directly rather than paired with an old one.
    this.getPortfolio().transactions.insertOne(entry);
  }

  @Override
  public void applyChanges(DbRecord record) {
    fillEntry((Transaction2) record);
  }
}
