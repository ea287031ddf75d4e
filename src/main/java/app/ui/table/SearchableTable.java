package app.ui.table;

import app.format.Messages;
import app.format.StockMath;
import app.measure.MeasureRegistry;
import ui.Tab2;
import app.ui.SeparatedContextMenu;
import app.ui.UiFactory;
import app.ui.dialog.HelpBox;
import app.ui.dialog2.MessageDialog;
import app.ui.dialog2.StatusReporter;
import app.table.ClipboardSeparator;
import app.table.ColumnResizePolicy;
import app.table.ColumnVisibilityMenu;
import app.table.DataColumn;
import app.table.FooterTableView;
import app.table.RowWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextField;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * A table component that can be filtered by search terms and can display all
 * required operations in a context menu. Is a {@link Tab2}.
 */
public abstract class SearchableTable extends FooterTableView implements Tab2 {

	/** The items loaded into the table, or live updated by it. */
	protected ObservableList masterItems;
	/** The current list of filtered items (depending on search terms). */
	private FilteredList filteredItems;

	public final StatusReporter statusBar = new StatusReporter();

	private final SeparatedContextMenu contextMenu;

	public final TextField searchField = new TextField();
	private final Button clearSearchButton = new Button("\u2a2f");
	protected final Pane toolBar;
	/** Shows the help text above the toolbar. */
	private final HelpBox settingsPane;
	/** Button for adding new rows. */
	private final Button addButton;
	/** Button for deleting rows. */
	private final Button deleteButton;

	protected final ColumnVisibilityMenu columnPicker;
	private final RowFilter rowFilter = new RowFilter();
	protected final Button resetFilterButton;

	public SearchableTable(final String tabName, final String helpText) {
		super(tabName);

		contextMenu = new SeparatedContextMenu();
		// The menu is cleared and rebuilt in showContextMenu before each display, so this entry
		// only fills it until then.
		contextMenu.addItem(new MenuItem("dummy"));
		setOnContextMenuRequested(e -> showContextMenu(e));
		contextMenu.setOnHiding(e -> onWindowHidden());
		setContextMenu(contextMenu);

		resetFilterButton = new Button("Reset custom filter");
		resetFilterButton.setOnAction(e -> enableFilter());
		resetFilterButton.setEffect(StockMath.highlightShadow);
		resetFilterButton.setStyle("-fx-base:#ffff90; -fx-text-fill:#606000;");
		// The reset button appears only while a row filter from hiding rows is active.
		setResetVisible(false);

		addButton = createAddButton();

		deleteButton = new Button();
		deleteButton.setText("Delete selected");
		deleteButton.setOnAction((ae) -> deleteRows());
		// onSelectionChanged enables the delete button only while rows are selected.
		deleteButton.setDisable(true);

		FlowPane fp = new FlowPane();
		fp.setHgap(4);
		// The prompt is real text. It must match the literal in the click handler below and in
		// SearchPredicateFactory.build, which treats it as no search.
		searchField.setText("Type to search");
		clearSearchButton.setOnAction(e -> searchField.setText(""));
		HBox hb = new HBox(); hb.getChildren().addAll(searchField, clearSearchButton);
		fp.getChildren().add(hb);
		// Down moves focus from the search field to the first shown row.
		searchField.setOnKeyPressed(e -> {
			if (e.getCode() == KeyCode.DOWN) {
				if (!getItems().isEmpty()) {
					getSelectionModel().select(0);
					requestFocus();
				}
			} else if (e.getCode() == KeyCode.ESCAPE) {
				searchField.setText("");
			}
		});
		searchField.setOnMouseClicked(e -> {
			if (searchField.getText().equals("Type to search")) {
				searchField.setText(""); // will then fire update below
			}
		});
		// Any text change rebuilds the whole predicate, including the row filter and
		// extraPredicate.
		searchField.textProperty().addListener((options, oldValue, newValue) -> {
			applyFilter(buildPredicate());
		});

		// supportsAdd, supportsDelete and createColumnSpec run during this constructor, before
		// subclass fields are assigned, so overrides must not rely on those fields.
		if (supportsAdd())
			fp.getChildren().add(addButton);
		if (supportsDelete())
			fp.getChildren().add(deleteButton);
		toolBar = fp;

		this.settingsPane = new HelpBox(helpText);

		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		setColumnResizePolicy(new ColumnResizePolicy());
		setPrefWidth(900);

		columnPicker = new ColumnVisibilityMenu(this, createColumnSpec());

		setOnKeyPressed(new TableKeyListener(this));
		setOnMouseClicked(new TableMouseListener(this));

		// custom mouse selection handling on each row
		setRowFactory(tv -> {
			final TableRow row = new TableRow();

			row.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
				// On the first press into an unfocused table with an existing selection, the table
				// only takes focus and the selection is kept.
				if (!this.isFocused()) {
					this.requestFocus();
					if (!getSelectionModel().getSelectedItems().isEmpty()) {
						e.consume();
						return; // do nothing more on first click and don't highlight
					}
				}

				// A plain single primary click on the only selected row deselects it. A middle
				// click toggles that row alone.
				if (e.getButton() == MouseButton.PRIMARY
						&& e.getClickCount() == 1 && !e.isControlDown() && !e.isAltDown()
						&& getSelectionModel().getSelectedItems().size() == 1
						&& getSelectionModel().getSelectedItems().contains(row.getItem())) {
					// clicking on the single selected item clears the selection
					getSelectionModel().clearSelection(row.getIndex());
				} else if (e.getButton() == MouseButton.MIDDLE) {
					final int ix = row.getIndex();
					if (getSelectionModel().isSelected(ix))
						getSelectionModel().clearSelection(ix);
					else
						getSelectionModel().select(ix);
				} else {
					// other clicks are handled by the table
					return;
				}
				// After this custom handling the row focus is cleared and the event is consumed,
				// so the table's default selection does not run.
				getFocusModel().focus(-1);
				e.consume();
			});

			return row;
		});
	}

	// Working with the modifiable table content

	@Override
	public final Region getContent() {
		columnPicker.build();

		VBox box = UiFactory.newSpacedColumn();
		buildToolbar();
		box.getChildren().addAll(settingsPane, toolBar);
		final Pane ep = createExtraPane();
		if (ep != null)
			box.getChildren().add(ep);
		// The table comes after the optional extra pane and grows to take the remaining height.
		box.getChildren().addAll(this);
		VBox.setVgrow(this, Priority.ALWAYS);
		if (footerPane != null)
			box.getChildren().add(footerPane);
		return box;
	}

	public final void createFooterField() {
		// masterItems must already be loaded by rebuildItems. For example, 10 loaded, 7 shown and
		// 2 selected gives "<count> / hidden 3 / selected 2".
		int shown = getItems().size(), total = masterItems.size();

		String fp = describeCount(total);
		if (shown != total)
			fp += " / hidden " + (total - shown);
		if ((shown = getSelectionModel().getSelectedItems().size()) != 0)
			fp += " / selected " + shown;

		statusBar.info(fp);
	}

	/** Describes the given total item count for the status text. */
	protected abstract String describeCount(int givenItems);

	/**
	 * Loads the latest data into the returned items.
	 *
	 * @return The list of row items.
	 */
	protected abstract List loadItems();
	/** Defines the set of possible table columns per object. */
	protected abstract MeasureRegistry createColumnSpec();

	/**
	 * A true result makes TableKeyListener consume the event. Escape returns true only when
	 * something was selected.
	 */
	protected boolean handleKeyPress(final KeyEvent e) {
		// Copy the selected rows to the clipboard
		if (e.getCode() == KeyCode.C && e.isControlDown()) {
			copyRows(false, ClipboardSeparator.CommaSeparated);
			return true;
		} else if (e.getCode() == KeyCode.F && e.isControlDown()) {
			searchField.setText("");
			searchField.requestFocus();
		} else if (e.getCode() == KeyCode.DELETE) {
			// Delete the selected items
			deleteRows();
			return true;
		} else if (e.getCode() == KeyCode.INSERT) {
			// Create a new item
			addRow();
			return true;
		} else if (e.getCode() == KeyCode.ENTER) {
			onEnter();
			return true;
		} else if (e.getCode() == KeyCode.ESCAPE) {
			if (getSelectionModel().getSelectedItem() != null) {
				getSelectionModel().clearSelection();
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the context menu for the clicked cell and the current selection.
	 */
	private void showContextMenu(final ContextMenuEvent e) {
		// Find out which cell was clicked, ignoring empty cells
		TableCell clicked = null;
		// The picked node is usually a child of the cell, so the search walks up to the enclosing
		// TableCell. Empty cells below the data count as no cell.
		Node node = e.getPickResult().getIntersectedNode();
		while (node != null && !(node instanceof TableCell))
			node = node.getParent();
		if (node instanceof TableCell) {
			TableCell cell = (TableCell) node;
			if (!cell.isEmpty())
				clicked = cell;
		}

		contextMenu.clearItems();
		if (supportsAdd())
			contextMenu.addItem(createAddMenuItem());
		populateContextMenu(contextMenu, clicked);
		contextMenu.addSeparator();
		final List selectedItems = getSelectionModel().getSelectedItems();
		if (!selectedItems.isEmpty()) {
			Menu copyMenu = new Menu("Copy to clipboard");
			contextMenu.addItem(copyMenu);

			Menu allRowsMenu = new Menu("All rows");
			copyMenu.getItems().add(allRowsMenu);
			MenuItem fullCsvCopy = new MenuItem("as comma-separated values (CSV)");
			allRowsMenu.getItems().add(fullCsvCopy);
			fullCsvCopy.setOnAction(ae -> copyRows(true, ClipboardSeparator.CommaSeparated));
			MenuItem fullTsvCopy = new MenuItem("as tab-separated values (TSV)");
			allRowsMenu.getItems().add(fullTsvCopy);
			fullTsvCopy.setOnAction(ae -> copyRows(true, ClipboardSeparator.TabSeparated));

			Menu selectedRowsMenu = new Menu("Selected row" + (selectedItems.size() > 1 ? "s" : ""));
			copyMenu.getItems().add(selectedRowsMenu);
			MenuItem selectedCsvCopy = new MenuItem("as comma-separated values (CSV)");
			selectedRowsMenu.getItems().add(selectedCsvCopy);
			selectedCsvCopy.setOnAction(ae -> copyRows(false, ClipboardSeparator.CommaSeparated));
			MenuItem selectedTsvCopy = new MenuItem("as tab-separated values (TSV)");
			selectedRowsMenu.getItems().add(selectedTsvCopy);
			selectedTsvCopy.setOnAction(ae -> copyRows(false, ClipboardSeparator.TabSeparated));
		}
		if (!selectedItems.isEmpty()) {
			// Hide other/selected rows
			MenuItem showOnlyItem = new MenuItem("Hide all other rows (show only "
					+ (selectedItems.size() == 1 ? "this one" : "these") + ")");
			contextMenu.addItem(showOnlyItem);
			// These handlers read the selection when clicked, not when the menu was built.
			showOnlyItem.setOnAction(ae -> hideRows(getSelectionModel().getSelectedItems()));

			MenuItem hideItem = new MenuItem("Hide "
					+ (selectedItems.size() == 1 ? "this row" : "these rows"));
			contextMenu.addItem(hideItem);
			hideItem.setOnAction(ae -> {
				// Hidden rows accumulate with earlier exclusions until the filter is reset.
				rowFilter.addExcluded(getSelectionModel().getSelectedItems());
				reapplyFilter();
			});

			// Deleting selected rows, when possible
			if (supportsDelete()) {
				contextMenu.addSeparator();
				MenuItem deleteItem = new MenuItem("Delete selected");
				deleteItem.setOnAction(ae -> deleteRows());
				contextMenu.addItem(deleteItem);
			}
		}
		// A menu without entries would show nothing, so a placeholder is added.
		if (contextMenu.getItems().isEmpty()) {
			contextMenu.addItem(new MenuItem("(no item selected)"));
		}
	}
	/** Cleanup and side effects when the context menu is hidden. */
	protected void onWindowHidden() {
	}

	/** Puts the specified items on the clipboard. */
	private void copyRows(final boolean all, final ClipboardSeparator sep) {
		final List rows = new ArrayList<>();
		if (all) {
			// All rows means the currently shown rows in their sorted order, not masterItems.
			rows.addAll(getItems());
		} else {
			rows.addAll(getSelectionModel().getSelectedItems());
		}
		new RowWriter(this, sep)
				.fillRows(rows)
				.copyToClipboard();
		statusBar.flash("Copied " + StockMath.pluralize(rows.size(), "row") + " to clipboard");
	}

	/** Allows subclasses to add items to the context menu. */
	protected void populateContextMenu(final SeparatedContextMenu menu,
			final TableCell selectedItem) {
	}

	/** Defaults to do nothing. Override to make actual use of the selected item. */
	protected void onEnter() { }

	public boolean supportsAdd() { return false; }

	public abstract void addRow();

	public boolean supportsDelete() { return false; }

	public abstract void deleteRows();

	@Override
	public void onHide() {
		// Trigger refresh of the table contents
		rebuildItems();
	}
	/** Expected by implementations to rebuild the items when entries changed. */
	protected final void rebuildItems() {
		// Load items
		masterItems = FXCollections.observableArrayList(loadItems());

		// Set up a filter for setting filter attributes in the descendants of this class
		filteredItems = new FilteredList(masterItems);
		// Binding to the table comparator makes header sorting reorder this view while masterItems
		// keeps the load order.
		final SortedList sortedList = new SortedList(filteredItems);
		// Bind the SortedList comparator to the TableView comparator
		sortedList.comparatorProperty().bind(this.comparatorProperty());
		setItems(sortedList);
		// Reset previous row filter settings for the new item list ...
		if (rowFilter.hasFilters())
			enableFilter();
		// ... and fill in any applied filter text
		applyFilter(buildPredicate());
	}

	/**
	 * Applies the given filter predicate to the table and also updates the display.
	 * Intended for setting filter attributes in the descendants of this class.
	 *
	 * @param predicate Element matching predicate or null for all.
	 */
	public final void applyFilter(Predicate predicate) {
		if (filteredItems != null) { // needed where this may be called before the items are first loaded
			filteredItems.setPredicate(predicate);
			updateFooters();
			createFooterField();
		}
	}
	protected final Predicate buildPredicate() {
		// Starting from an always-true predicate lets each optional filter be and-ed on without
		// null checks.
		Predicate filter = (r) -> true;
		filter = filter.and(rowFilter);

		final Predicate rootFilter;
		if ((rootFilter = extraPredicate()) != null)
			filter = filter.and(rootFilter);

		// Add search text filter if given in the search field
		Predicate searchPredicate;
		// build returns null for empty or prompt text, and then the search adds no filter.
		if ((searchPredicate = SearchPredicateFactory.build(
				searchField.getText(), (BiFunction<String, Object, Boolean>) this::matchesRow)) != null)
			filter = filter.and(searchPredicate);

		return filter;
	}
	/** Gives subclasses an opportunity to provide an additional filter predicate. */
	protected Predicate extraPredicate() {
		return null;
	}
	/**
	 * searchText arrives already lower-cased by SearchPredicateFactory. Every column must be a
	 * DataColumn, or the cast fails.
	 */
	protected boolean matchesRow(final String searchText, final Object cur) {
		for (final Object entry : getColumns()) {
			final TableColumn col = (TableColumn) entry;
			if (col.isVisible()) { // filter only by visible columns
				final DataColumn dataColumn = (DataColumn) col;
				// Get the displayed text for the searched column and check containment
				final String displayedValue = (String) dataColumn.formatter.apply(
						col.getCellObservableValue(cur).getValue());
				if (displayedValue != null && displayedValue.toLowerCase().contains(searchText))
					return true;
			}
		}
		return false;
	}

	/** Clears the selection and selects the given item. */
	public void selectAndShow(final Object item) {
		requestFocus();
		// add as a single item filter predicate to ensure visibility
		final Predicate filter;
		// A null predicate already shows every row, so only a set predicate is widened. The
		// or-clause compares by identity, which keeps this item visible past all filters.
		if ((filter = filteredItems.getPredicate()) != null)
			filteredItems.setPredicate(filter
					.or(r -> r == item));
		getSelectionModel().clearSelection();
		getSelectionModel().select(item);
	}

	/** Create the button for adding a new item. */
	protected Button createAddButton() {
		final Button btn = new Button();
		btn.setText(Messages.get("table.add new"));
		btn.setOnAction(e -> addRow());
		return btn;
	}
	/** Returns the context menu option for adding a new item. */
	protected MenuItem createAddMenuItem() {
		final MenuItem item = new MenuItem(Messages.get("table.add new"));
		item.setOnAction(e -> addRow());
		return item;
	}

	@Override
	public final void setModel(final MessageDialog model) {
		statusBar.setDialog(model);
	}
	@Override
	public final MessageDialog getModel() {
		return statusBar.getDialog();
	}

	@Override
	public void onShow() {
		createFooterField();
	}

	@Override
	protected final void onSelectionChanged() {
		super.onSelectionChanged();
		// Update status text
		createFooterField();
		// Disable or enable delete button
		if (deleteButton != null)
			deleteButton.setDisable(getSelectionModel().getSelectedItems().isEmpty());
	}

	public final void hideRows(final Collection items) {
		// This keeps only the given items visible and replaces any earlier hides.
		rowFilter.setIncluded(items);
		reapplyFilter();
	}
	private void reapplyFilter() {
		applyFilter(buildPredicate());
		setResetVisible(true);
		// The selection is cleared because the selected rows may now be hidden.
		getSelectionModel().clearSelection();
	}
	private void enableFilter() {
		// This clears all hide and show-only settings. The search text and extraPredicate still
		// apply.
		rowFilter.reset();
		applyFilter(buildPredicate());
		setResetVisible(false);
	}
	private void setResetVisible(final boolean visible) {
		// Unmanaged while hidden, the button takes no toolbar space.
		resetFilterButton.setVisible(visible);
		resetFilterButton.setManaged(visible);
	}

	public final void disableAll() {
		setDisable(true);
		searchField.setDisable(true);
		clearSearchButton.setDisable(true);
		toolBar.setDisable(true);
		if (footerPane != null)
			footerPane.setDisable(true);
		if (deleteButton != null)
			deleteButton.setDisable(true);
		if (addButton != null)
			addButton.setDisable(true);
	}

	/** Appends a spacer, the column picker and the reset button to the toolbar.
	 * May be overridden to add more controls. */
	protected void buildToolbar() {
		final Button columnButton = new Button(Messages.get("table.choose columns"));
		// The column menu opens 10 pixels right of and below the click, in screen coordinates.
		columnButton.setOnMouseClicked(e -> columnPicker.contextMenu.show(statusBar.getDialog(),
				e.getScreenX() + 10, e.getScreenY() + 10));
		toolBar.getChildren().addAll(UiFactory.newSpacer(),
				columnButton, resetFilterButton);
	}

	/** Allows an extra pane to be placed between the toolbar and the table. */
	protected Pane createExtraPane() {
		return null;
	}
}
