/*
 * Shows the corporate actions of one import session in an editable table. Rows can be deleted and
 * edited but not added. Rows come from the portfolio's corporate action store, filtered to the
 * session and sorted by date. Store listeners are registered in onHide and removed in onDispose.
 * While registered, their callbacks keep masterItems and the view in step with the store.
 * Activating a row opens an edit dialog whose pane matches the action's type.
 */
package stocks2.importer2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.scene.layout.Pane;

import app.format.StockMath;
import app.measure.MeasureRegistry;
import app.ui.edit.EditMode;
import stocks2.gui.EditDialog;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.CorporateActionPane;
import stocks2.core.filter.BatchHandler;
import stocks2.core.filter.FilteredListener;
import stocks2.core.filter.ListChangeListener;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.tables.DeletableTable;

public final class CorporateActionTable

	extends DeletableTable
	implements ListChangeListener, BatchHandler {

	/**
	 * Filters store entries and events down to the session passed to the constructor. It is built
	 * with this table, which implements the listener and batch callbacks it can call.
	 */
	private final FilteredListener rows = new FilteredListener(this);

	public CorporateActionTable(CoreData stores, UUID sessionId) {
		super(stores, false, "");
		rows.forSession(sessionId);
		setPrefHeight(200.0);
		// The header row is looked up only after a skin is set, because the TableHeaderRow node
		// belongs to the skin. Its height is then fixed at 55.
		skinProperty().addListener((ChangeListener) (p, oldValue, newValue) -> {
			Pane pane = (Pane) lookup("TableHeaderRow");
			pane.setPrefHeight(55.0);
		});
	}

	@Override
	protected MeasureRegistry createColumnSpec() {
		return CorporateActionColumns.INSTANCE;
	}

	@Override
	public boolean supportsAdd() {
		return false;
	}

	@Override
	protected String buildDeleteMessage(List toDelete, List toRetain) {
		return "Are you sure you wish to remove these dividend(s) ? If you choose 'Yes', they won't be imported";
	}

	@Override
	protected List loadItems() {

		List list = rows.filterList(getPortfolio().corpActionStore.entries());
		// Sorting is done on a new list, so the list returned by filterList is left unchanged.
		list = new ArrayList(list);
		// Ascending by the action's date, the value shown as the ex-divi date, so the earliest
		// action comes first.
		list.sort(Comparator.comparing((CorporateAction c) -> c.date));
		return list;
	}

	@Override
	public void onItemsAdded(Collection items) {
		masterItems.addAll(items);
		// Only additions rebuild the footer. Removals just drop the rows.
		createFooterField();
	}

	@Override
	public void onItemsChanged(Collection items) {
		// A change event with no items causes no refresh.
		if (!items.isEmpty()) refresh();
	}

	@Override
	public void onItemsRemoved(Collection items) {
		masterItems.removeAll(items);
	}

	@Override
	public void handleBatch(Collection items) {
		refresh();
	}

	@Override
	protected String describeCount(int items) {
		return StockMath.pluralize(items, "corporate action");
	}

	@Override
	protected void onItemsDeleted(List items) {
		// Confirmed deletions are removed from the store, so those actions are not imported.
		getPortfolio().corpActionStore.deleteAll(items);
	}

	@Override
	public void onHide() {
		super.onHide();
		getPortfolio().corpActionStore.addListener(rows);
		getPortfolio().currencyStore.addListener(this);
	}

	@Override
	public void onDispose() {
		super.onDispose();
		getPortfolio().corpActionStore.removeListener(rows);
		getPortfolio().currencyStore.removeListener(this);
	}

	@Override
	protected void onItemActivated(SessionTransaction t) {

		CorporateAction txn = (CorporateAction) t;
		// After an edit completes, the edited action is selected and scrolled into view.
		Consumer<CorporateAction> onEditCompleted = edited -> selectAndShow(edited);

		// The edit pane is chosen by the action's type.
		CorporateActionPane pane = CorporateActionPane.forType(getPortfolio(), txn.type, onEditCompleted);
		pane.setItemAndMode(txn, EditMode.Edit);

		EditDialog dw = new EditDialog(statusBar, pane);
		dw.show();
	}
}
