/*
 * Builds the menus that control which columns a table shows and how they look. build runs once: it
 * creates one pinned DataColumn for each registry measure and groups them by label into a chooser
 * menu of check items. Each group gets show-all and hide-all actions, and dotted labels become
 * nested menus. build then attaches the shared header menu to each column and applies the default
 * layout. The check items in menuItemsByKey mirror the table's columns, and the show, hide and
 * reset actions update both. The header menu is rebuilt each time it opens, for the header it was
 * opened from.
 */
package app.table;

import app.measure.MeasureRegistry;
import app.ui.SeparatedContextMenu;
import app.ui.table.SearchableTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.skin.TableColumnHeader;

public final class ColumnVisibilityMenu {
    private FooterTableView table;
    /**
     * Supplies the measures in order; both build and applyLayout walk this list.
     */
    private MeasureRegistry sortOrder;
    /**
     * Keyed by sanitized column name; insertion order follows the registry.
     */
    private Map<String, DataColumn> columnsByKey = new LinkedHashMap<>();
    /**
     * Maps each group label to its column keys. Unlabelled columns sit under "". Groups keep
     * first-seen order, which sets their order in the menu.
     */
    private Map<String, List<String>> columnsByGroup = new LinkedHashMap<>();
    /**
     * The column chooser: ungrouped items sit at the top level and each labelled group is a
     * submenu.
     */
    public final SeparatedContextMenu contextMenu = new SeparatedContextMenu();

    /**
     * One check item per column key, filled by build. An empty map is how build tells that it has
     * not run yet.
     */
    private Map<String, CheckMenuItem> menuItemsByKey = new HashMap<>();
    /**
     * Shared by every column header; its items are rebuilt on each showing.
     */
    public final SeparatedContextMenu headerMenu;

    public ColumnVisibilityMenu(SearchableTable table, MeasureRegistry sortOrder) {
        this.table = table;
        this.sortOrder = sortOrder;
        var columnHeaderMenu = new SeparatedContextMenu();
        // Placeholder content; onShowing clears it and adds the real items.
        columnHeaderMenu.addItem(new MenuItem("dummy"));
        columnHeaderMenu.setOnShowing(e -> {
            // The owner node is the header the menu was opened on, which gives the column the
            // actions act on. The cast assumes the column is a DataColumn.
            var tch = ((TableColumnHeader) columnHeaderMenu.getOwnerNode());
            var column = (DataColumn) tch.getTableColumn();
            // Rebuilt on each showing so the items reflect this column's current highlight and
            // pinned state.
            columnHeaderMenu.clearItems();

            {
                var highlightCol = new CheckMenuItem("Highlight column");
                highlightCol.setSelected(column.highlighted);
                highlightCol.setOnAction(e2 -> {
                    column.highlighted = highlightCol.isSelected();
                    // refresh redraws the cells so the new highlight flag takes effect.
                    table.refresh();
                });
                columnHeaderMenu.addItem(highlightCol);
            }

            {
                var sortToStart = new MenuItem("Send column to start");
                sortToStart.setOnAction(e2 -> {
                    // Removing first and then inserting at index 0 moves the column instead of
                    // adding it twice.
                    table.removeColumn(column);
                    table.insertColumn(column, 0);
                });
                columnHeaderMenu.addItem(sortToStart);
            }
            {
                var sortToEnd = new MenuItem("Send column to end");
                sortToEnd.setOnAction(e2 -> {
                    table.removeColumn(column);
                    table.addColumn(column);
                });
                columnHeaderMenu.addItem(sortToEnd);
            }
            {
                columnHeaderMenu.addSeparator();
            }
            // Only pinned columns, the ones build creates, get a hide item, because only they have
            // a check item to untick.
            if (column.pinned) {
                var hideColumn = new MenuItem("Hide this column");
                hideColumn.setOnAction(e2 -> {
                    table.removeColumn(column);
                    var itemTab = menuItemsByKey.get(sanitize(column.spec.name));
                    itemTab.setSelected(false);
                });
                columnHeaderMenu.addItem(hideColumn);
            }
        });
        headerMenu = columnHeaderMenu;
    }

    public void build() {
        // A second call would create duplicate menu items and columns.
        if (!menuItemsByKey.isEmpty()) {
            throw new IllegalStateException("Don't call this more than once !");
        }
        for (var column : sortOrder.measures) {
            var key = sanitize(column.name);
            // A null label puts the column in the ungrouped "" group.
            var group = (column.label == null) ? "" : column.label;

            columnsByGroup.computeIfAbsent(group, k -> new ArrayList<>()).add(key);

            var headCell = column.build();
            // pinned marks the columns this menu owns; the reset action removes only these.
            headCell.pinned = true;
            columnsByKey.put(key, headCell);
        }
        for (var group : columnsByGroup.keySet()) {
            var additionalMenuItems = new ArrayList<MenuItem>();
            // The ungrouped items go straight into the top level and carry the reset action;
            // labelled groups become submenus.
            var generic = group.equals("");

            {
                var showAllMenuItem = new MenuItem("Show all" + (generic ? "" : " in group"));
                // For "", setGroupVisible acts on every column, so the top-level "Show all" covers
                // all groups.
                showAllMenuItem.setOnAction(e -> setGroupVisible(group, true));
                additionalMenuItems.add(showAllMenuItem);
            }
            {
                var hideAllMenuItem = new MenuItem("Hide all" + (generic ? "" : " in group"));
                hideAllMenuItem.setOnAction(e -> setGroupVisible(group, false));
                additionalMenuItems.add(hideAllMenuItem);
            }

            if (generic) {
                var resetAction = new MenuItem("Reset to default layout");
                // Removes every pinned column, clears all highlights and ticks, then lets
                // applyLayout re-add the defaults. Columns not created here stay in the table.
                resetAction.setOnAction(e -> {
                    var toRemove = new ArrayList<DataColumn>();
                    for (var c : table.getColumns()) {
                        var hc = (DataColumn) c;
                        if (hc.pinned) toRemove.add(hc);
                    }
                    table.removeColumns(toRemove);
                    columnsByKey.values().forEach(col -> col.highlighted = false);
                    menuItemsByKey.values().forEach(cm -> cm.setSelected(false));
                    applyLayout();
                });

                additionalMenuItems.add(resetAction);
            }

            additionalMenuItems.add(new SeparatorMenuItem());

            for (var name : columnsByGroup.get(group)) {
                // The item text is the sanitized key, the same string used to look it up later.
                var checkMenuItem = new CheckMenuItem(name);
                var headerCell = columnsByKey.get(name);
                checkMenuItem.setOnAction(e -> {
                    if (checkMenuItem.isSelected()) {
                        // The column is added at the end, so the view scrolls right to bring it
                        // into sight.
                        table.addColumn(headerCell);
                        scrollToRight();
                    } else {
                        table.removeColumn(headerCell);
                    }
                });
                additionalMenuItems.add(checkMenuItem);
                menuItemsByKey.put(name, checkMenuItem);
            }

            if (generic) {
                contextMenu.getItems().addAll(additionalMenuItems);
            } else {
                // Only the first dot splits the label: "Risk.Greeks.Delta" gives the main menu
                // "Risk" and the submenu "Greeks.Delta".
                if (group.contains(".")) {
                    // Case sub group
                    var intIndex = group.indexOf(".");
                    var mainGroup = group.substring(0, intIndex);
                    var subGroup = group.substring(intIndex + 1);
                    Menu mainGroupMenu = null;
                    // The top level is searched for a Menu with the same text, so several sub
                    // groups share one main menu, including a main menu made for a plain group of
                    // that name.
                    for (var mi : contextMenu.getItems()) {
                        if (!(mi instanceof Menu m)) continue;
                        if (m.getText().equals(mainGroup)) {
                            mainGroupMenu = m;
                            break;
                        }
                    }
                    if (mainGroupMenu == null) {
                        mainGroupMenu = new Menu(mainGroup);
                        contextMenu.getItems().add(mainGroupMenu);
                    }

                    var subGroupMenu = new Menu(subGroup);
                    subGroupMenu.getItems().setAll(additionalMenuItems);
                    mainGroupMenu.getItems().add(subGroupMenu);

                } else {
                    // Implicitly case mainGroup
                    var groupMenu = new Menu(group);
                    groupMenu.getItems().setAll(additionalMenuItems);
                    contextMenu.getItems().add(groupMenu);
                }
            }
        }

        // Every column built here opens the shared header menu.
        for (var hc : columnsByKey.values()) {
            hc.setContextMenu(headerMenu);
        }

        // Runs last because it looks up the check items that the loop above creates.
        applyLayout();
    }

    /**
     * Scroll to the right of the table.
     * This method is called when a column is added to the table.
     */
    private void scrollToRight() {
        // Laying out first lets the scroll bar's maximum include the new column; runLater then
        // sets the value after the current layout work.
        table.layout();
        Platform.runLater(() -> {
            var sb = (ScrollBar) table.lookup(".scroll-bar:horizontal");
            // No horizontal bar may exist when all columns fit.
            if (sb != null) {
                sb.setValue(sb.getMax());
            }
        });
    }

    private void setGroupVisible(String group, boolean visible) {
        // The empty group stands for all columns across every group.
        var keys = group.isEmpty() ? columnsByKey.keySet() : columnsByGroup.get(group);
        var toChange = new LinkedHashSet<TableColumn>();
        for (var key : keys) {
            var h = columnsByKey.get(key);
            // Columns whose spec is not sortable are skipped entirely: neither their tick nor
            // their presence in the table changes.
            if (!h.spec.sortable) continue;
            var dummy = menuItemsByKey.get(key);
            // The tick is set even when the column is already in the requested state.
            dummy.setSelected(visible);
            if (visible) {
                // Only missing columns are added, so none appears twice; the linked set keeps
                // group order.
                if (!table.getColumns().contains(h)) toChange.add(h);
            } else {
                if (table.getColumns().contains(h)) toChange.add(h);
            }
        }
        if (visible) {
            table.addColumns(toChange);
            scrollToRight();
        } else {
            table.removeColumns(toChange);

        }
    }

    /**
     * Multi-line names become single-line keys and labels; build and every lookup both use this,
     * so the keys match.
     */
    private static String sanitize(String name) {
        return name.replace("\n", " ");
    }

    private void applyLayout() {
        List<DataColumn> defaultLayout = new ArrayList<>();
        List<DataColumn> defaultSorting = new ArrayList<>();
        for (var column : sortOrder.measures) {
            // Measures tagged HIDDEN_ON_FIRST_LOAD stay unticked and out of the default layout.
            if (column.tags.contains("HIDDEN_ON_FIRST_LOAD")) continue;
            var name = sanitize(column.name);
            var menuItem = menuItemsByKey.get(name);
            menuItem.setSelected(true);
            var tc = columnsByKey.get(name);
            defaultLayout.add(tc);
            // Columns with a sort type join the sort order in registry order, so the first one
            // listed is the primary sort key.
            if (column.sortType != null) {
                defaultSorting.add(tc);
                tc.setSortType(column.sortType);
            }
        }

        table.addColumns(defaultLayout);
        // Appends to any sort order the table already holds.
        table.getSortOrder().addAll(defaultSorting);
    }
}
