/*
 * Shows the transactions of one import session, taken from the portfolio's transaction store. They
 * are filtered to the session and sorted by date key. Trade callbacks add or remove rows and
 * rebuild footers. Batch and pair events refresh the view. The context menu moves selected
 * transactions to another account or bucket through applyToSelected, which sends original and
 * changed pairs to the store in one update. Store listeners are attached in onHide and detached in
 * onDispose. Activating a row opens an editor chosen by transaction kind.
 */
package stocks2.importer2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.layout.Pane;

import app.format.Messages;
import app.format.StockMath;
import app.measure.MeasureRegistry;
import app.measure.Pair2;
import app.ui.SeparatedContextMenu;
import app.ui.edit.EditMode;
import stocks2.gui.EditDialog;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Security;
import stocks2.core.editor2.BaseEditor;
import stocks2.core.filter.AccountListener;
import stocks2.core.filter.BatchHandler;
import stocks2.core.filter.FilteredPofoListener;
import stocks2.core.filter.TradeBatchListener;
import stocks2.core.filter.TradeListener;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.tags.Tag;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionColumns;
import stocks2.core.transaction.TransactionUtils;
import stocks2.util.ActionLabels;
import stocks2.tables.DeletableTable;

public final class TransactionTable extends DeletableTable

	implements TradeListener, BatchHandler, AccountListener, TradeBatchListener {

	/**
	 * Filters transaction entries and events down to the session passed to the constructor. It is
	 * built with this table so it can call back into it.
	 */
	private final FilteredPofoListener helper = new FilteredPofoListener(this);

	public TransactionTable(CoreData stores, UUID sessionId) {
		super(stores, true, "");
		helper.forSession(sessionId);
		setMaxHeight(200.0);
		// The header row exists only once the skin is set, so its height is fixed to 55 in the
		// skin listener.
		skinProperty().addListener((ChangeListener) (p, oldValue, newValue) -> {
			Pane pane = (Pane) lookup("TableHeaderRow");
			pane.setPrefHeight(55.0);
		});
	}

	@Override
	protected MeasureRegistry createColumnSpec() {
		return TransactionColumns.INSTANCE;
	}

	@Override
	public boolean supportsAdd() {
		return false;
	}

	@Override
	public void onTradesAdded(Collection items) {
		masterItems.addAll(items);
		createFooterField();
		// Every add, change or removal rebuilds the footer field and recomputes its values.
		updateFooters();
	}

	@Override
	public void onTradesChanged(Collection items) {
		refresh();
		createFooterField();
		updateFooters();
	}

	@Override
	public void onTradesRemoved(Collection items) {
		masterItems.removeAll(items);
		createFooterField();
		updateFooters();
	}

	@Override
	public void handleBatch(Collection items) {
		refresh();
	}

	@Override
	public void onPairAdded(Pair2 p) {
		// Any pair being added or removed redraws the whole table.
		refresh();
	}

	@Override
	public void onPairRemoved(Pair2 p) {
		refresh();
	}

	@Override
	protected String describeCount(int items) {
		return StockMath.pluralize(items, "transaction");
	}

	@Override
	protected String buildDeleteMessage(List toDelete, List toRetain) {
		return "Are you sure you wish to remove these transaction(s) ? If you choose 'Yes', they won't be imported";
	}

	@Override
	protected List loadItems() {

		List list = helper.filterList(getPortfolio().transactions.entries());
		list = new ArrayList(list);
		// Ascending by date key, so the earliest transaction is listed first.
		list.sort(Comparator.comparing((Transaction c) -> c.getDateKey()));
		return list;
	}

	@Override
	protected void onItemsDeleted(List items) {
		getPortfolio().transactions.deleteAll(items);
	}

	@Override
	protected void populateContextMenu(SeparatedContextMenu contextMenu, TableCell cell) {

		// The selection size decides which entries appear: move menus for one or more rows, and
		// the security view for exactly one.
		int selectedItems = getSelectionModel().getSelectedItems().size();
		MenuItem item;

		if (selectedItems > 0) {

			// The label is plural only for more than one row. With 1 selected it reads "Move
			// transaction to account"; with 3, "Move transactions to account".
			Menu accountMenu = new Menu("Move transaction" + (selectedItems > 1 ? "s" : "") + " to account");

			contextMenu.addItem(accountMenu);

			// One item per account in the store. Choosing it sets account1 on each selected
			// transaction's changed copy.
			for (Account btm : (List<Account>) getPortfolio().accountStore.entries()) {

				item = new MenuItem(btm.name);
				item.setOnAction(e -> applyToSelected(c -> {
					Transaction2 copy = (Transaction2) c;
					copy.account1 = btm;
				}));
				accountMenu.getItems().add(item);
			}

			Menu strategyMenu = new Menu("Move transaction" + (selectedItems > 1 ? "s" : "") + " to bucket");

			contextMenu.addItem(strategyMenu);

			List<Tag> list = new ArrayList<>();
			// The default tag is listed first, followed by the bucket tags from the tag store.
			list.add(Tag.defaultTag);
			list.addAll(getPortfolio().tagStore.listByParent(Tag.bucket.groupId));

			for (Tag s : list) {

				item = new MenuItem(s.shortName);
				item.setOnAction(e -> applyToSelected(c -> {
					Transaction2 copy = (Transaction2) c;
					// The chosen tag becomes the strategy of every selected transaction.
					copy.strategy = s;
				}));
				strategyMenu.getItems().add(item);
			}
		}

		// Limited to a single selection because the action reads getSelectedItem.
		if (selectedItems == 1) {

			item = new MenuItem(Messages.get("view security dialog"));
			contextMenu.addItem(item);

			item.setOnAction(e -> {

				Transaction txn = (Transaction) getSelectionModel().getSelectedItem();
				Security trade = txn.getInstrument();
				ActionLabels.showSecurity(trade, statusBar.getDialog());
			});
		}
	}

	private void applyToSelected(Consumer applyChange) {

		// Works on a snapshot of the selection, so events raised by the store update cannot change
		// the list being looped over.
		List<Transaction> selected = new ArrayList<>(getSelectionModel().getSelectedItems());
		if (selected.isEmpty()) {
			return;
		}

		List<Pair2> updates = new ArrayList<>();

		for (Transaction original : selected) {
			// The change is applied to the object from getEntity. It is then paired with the
			// original, so the store receives both the before and after values.
			Transaction copy = (Transaction) original.getEntity();
			applyChange.accept(copy);
			updates.add(new Pair2(original, copy));
		}

		try {
			// All pairs go to the store in one updateAll call. A failure is shown in the status
			// bar instead of being thrown.
			getPortfolio().transactions.updateAll(updates);
		}
		catch (Exception e) {
			statusBar.error("Bulk update failed", e);
		}
	}

	@Override
	public void onHide() {
		super.onHide();

		// Attaches the session filter to the transaction store and this table to the account,
		// currency and tag stores. onDispose detaches the same four.
		getPortfolio().transactions.addListener(helper);
		getPortfolio().accountStore.addListener(this);
		getPortfolio().currencyStore.addListener(this);
		getPortfolio().tagStore.addListener(this);
	}

	@Override
	public void onDispose() {

		getPortfolio().transactions.removeListener(helper);
		getPortfolio().accountStore.removeListener(this);
		getPortfolio().currencyStore.removeListener(this);
		getPortfolio().tagStore.removeListener(this);
	}

	@Override
	protected void onItemActivated(SessionTransaction t) {

		Transaction txn = (Transaction) t;
		Consumer<Transaction> onEditCompleted = edited -> selectAndShow(edited);

		// The editor type comes from the transaction's kind. On completion, the edited transaction
		// is selected and shown.
		BaseEditor pane = TransactionUtils.createHandler(getPortfolio(), txn.kind, onEditCompleted);
		pane.setItemAndMode(txn, EditMode.Edit);

		EditDialog dw = new EditDialog(statusBar, pane);
		dw.show();
	}
}
