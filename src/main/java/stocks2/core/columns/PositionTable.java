/*
 * Shows the positions of a bound PositionMapView as a table sorted by key text, and keeps the rows
 * in step through the BatchListener callbacks the source fires after bind registers the table.
 * Adding or deleting rows is refused with a status-bar warning. Context-menu and key actions go to
 * PositionActions with a SelectionContext built from the selected rows, or from every shown row
 * when nothing is selected. Both bind and onDispose detach from the previous source first.
 */
package stocks2.core.columns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.TableCell;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

import app.measure.MeasureRegistry;
import app.ui.SeparatedContextMenu;
import app.format.StockMath;
import stocks2.core.store.CoreData;
import stocks2.core.filter.BatchListener;
import stocks2.core.filter.BulkProcessor;
import stocks2.gui.SelectionContext;
import stocks2.gui.PositionActions;
import stocks2.chart.returns.TotalReturnAbsoluteChart;
import stocks2.tables.SelectableTable;

abstract public class PositionTable
	extends SelectableTable implements
		BatchListener, BulkProcessor
	{
		/**
		 * Set only by bind and cleared by detach; loadItems reads it, so items must not be loaded
		 * before bind.
		 */
		private PositionMapView source;

		public PositionTable(CoreData data, String subtitle, String uniqueName)
		{
			super(data, subtitle, uniqueName);

		    // The header row exists only once the skin is built, so its height is set when the
		    // skin property changes.
		    skinProperty().addListener((obs, oldV, newV) ->
		    {
		        var header = (Pane)lookup("TableHeaderRow");
		        header.setPrefHeight(55);
		    });
		}

		@Override
		public void onHide()
		{
			getPortfolio().priceStore.addListener(this);
		}

		@Override
		protected MeasureRegistry createColumnSpec()
		{
			return PositionColumns.INSTANCE;
		}

		@Override
		final public void deleteRows()
		{
			// Positions derive from transactions, so edits are refused with this warning.
			statusBar.warning("You can't modify positions directly - please use " +
			            "the transactions tab to make changes");
		}

		@Override
		final public void addRow()
		{
			// Adding a row is refused with the same warning as deleting.
			deleteRows();
		}

		@Override
		final protected List loadItems()
		{
			var list = new ArrayList(source.getPositions());
			// Sorts by the key's toString, so the order is textual rather than numeric or by date.
			list.sort(Comparator.comparing(pos -> ((Position)pos).getKey().toString()));

			return list;
		}

		@Override
		protected String describeCount(int count)
		{
			return StockMath.pluralize(count, "position");
		}

		@Override
		final public void processBulk(Collection positions)
		{
			// A bulk update refreshes the whole table and does not touch the item list.
			refresh();
		}

		@Override
		final public void onAdded(Collection positions)
		{
			// Appends without re-sorting, so added positions go at the end until the items are
			// rebuilt.
			masterItems.addAll(positions);
			updateFooters();
			createFooterField();
		}

		@Override
		final public void onChanged(Collection positions)
		{
			// Runs later on the JavaFX application thread, so the row updates and footer rebuild
			// happen there.
			Platform.runLater(() ->
			{
				for (Position position : (Collection<Position>)positions)
				{
					for (int i = 0; i < masterItems.size(); i++)
					{
						// Matches by identity; a changed position not already in masterItems is
						// skipped, so membership never changes here.
						if (masterItems.get(i) == position)
						{
							masterItems.set(i, position);
							break;
						}
					}
				}

				refresh();
				updateFooters();
				createFooterField();
			});
		}

		@Override
		final public void onRemoved(Collection positions)
		{
			// removeAll matches with equals, then the footers are updated and rebuilt for the
			// smaller list.
			masterItems.removeAll(positions);
			updateFooters();
			createFooterField();
		}

		protected boolean reapplyFilter()
		{
			return false;
		}

		@Override
		protected void populateContextMenu(
			SeparatedContextMenu menu,
			TableCell cell)
		{
			var sharedPart = new PositionActions();
			sharedPart.addMenuItems(menu, enableFilter());
		}

		final protected List getSelectedOrAll()
		{
			var selectedOnly = new ArrayList<>(getSelectionModel().getSelectedItems());
			// With no selection, every shown item is used, so actions always have at least the
			// visible rows.
			if (selectedOnly.isEmpty())
				selectedOnly.addAll(getItems());

			return selectedOnly;
		}

		@Override
		protected boolean handleKeyPress(KeyEvent e)
		{
			var part = new PositionActions();
			if (part.handleKey(e, enableFilter()))
				return true;

			return super.handleKeyPress(e);
		}

		protected SelectionContext enableFilter()
		{
			var items = getSelectedOrAll();
			var context = new SelectionContext(statusBar.getDialog());
			// The rows are this portfolio's positions; single-security charts need every row to
			// hold one security.
			context.portfolioView = true;
			// For an empty list allMatch returns true, so singleSecurity is true when no rows are
			// shown.
			context.singleSecurity = items.stream().allMatch(p -> ((Position) p).getSecurities().size() == 1);
			return context
				.withItems(items)
				.withFocus((Position)(getSelectionModel().getSelectedItem()));
		}


		@Override
		public void onDispose()
		{
			super.onDispose();

			// Stops the bound source from calling this table once it is disposed.
			detach();
			getPortfolio().priceStore.removeListener(this);
		}

		@Override
		protected void onEnter()
		{
			// Enter opens the absolute total-return chart for the selected rows, or for all shown
			// rows when none is selected.
			var context = new SelectionContext(statusBar.getDialog())
				.withItems(getSelectedOrAll());

			var chartModel = TotalReturnAbsoluteChart.INSTANCE;
			chartModel.showAction(context);
		}

		final public void bind(PositionMapView positions)
		{
			// Unregisters from any earlier source first, so one table never receives callbacks
			// from two sources.
			detach();
			this.source = (PositionMapView)positions;

			source.addListener(this);

			// Reloads the rows from the new source through loadItems.
			rebuildItems();
		}

		private void detach()
		{
			// Safe to call when nothing is bound, and clearing source makes a second call do
			// nothing.
			if (source != null)
			{
				source.removeListener(this);
				source = null;
			}
		}
	}
