package stocks2.tables;

import app.format.Messages;
import app.format.StockMath;
import app.ui.table.SearchableTable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.SelectionMode;
import stocks2.core.filter.PortfolioSource;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;

/**
 * A table of stored records: Enter or a double click opens the selected row, and Delete removes the
 * selected rows after a confirmation that buildDeleteMessage words.
 *
 * @param <T> the type of the rows
 */
public abstract class DeletableTable<T> extends SearchableTable implements PortfolioSource {

	private final CoreData data;

	/**
	 * @param footers whether the table shows totals under its columns
	 */
	public DeletableTable(final CoreData data, final boolean footers, final String helpText) {
		super(footers ? "" : null, helpText);
		this.data = data;
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	@Override
	public final CoreData getPortfolio() {
		return data;
	}

	@Override
	public boolean supportsAdd() {
		return true;
	}

	@Override
	public boolean supportsDelete() {
		return true;
	}

	/**
	 * Rows are added through the add button or menu, if at all; Insert only says so.
	 */
	@Override
	public void addRow() {
		statusBar.warning(Messages.get("table.ins not supported"));
	}

	/**
	 * Rows whose record refuses deletion (onLoad throws) are left out; the first refusal is shown
	 * when none is left.
	 */
	@Override
	public void deleteRows() {
		final List selected = new ArrayList(getSelectionModel().getSelectedItems());
		if (selected.isEmpty())
			return;
		final List deletable = new ArrayList();
		String refusal = null;
		for (final Object item : selected) {
			try {
				if (item instanceof SessionTransaction record)
					record.onLoad(data);
				deletable.add(item);
			} catch (RuntimeException e) {
				if (refusal == null)
					refusal = e.getMessage();
			}
		}
		if (deletable.isEmpty()) {
			statusBar.warning(refusal);
			return;
		}
		if (!StockMath.showConfirmation(getModel(), buildDeleteMessage(selected, deletable)))
			return;
		try {
			onItemsDeleted(deletable);
		} catch (Exception e) {
			statusBar.error("Could not delete: " + e.getMessage(), e);
		}
	}

	@Override
	protected void onEnter() {
		final Object item = getSelectionModel().getSelectedItem();
		if (item instanceof SessionTransaction record)
			onItemActivated(record);
	}

	/**
	 * @param deletable the selected rows that may be deleted
	 */
	protected abstract String buildDeleteMessage(List selected, List<T> deletable);

	protected abstract void onItemsDeleted(List items);

	/**
	 * Opens the record of a row; a table whose rows are not records opens them in onEnter.
	 */
	protected void onItemActivated(SessionTransaction item) {
	}
}
