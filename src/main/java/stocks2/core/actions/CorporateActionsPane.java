/*
 * Lists one security's corporate actions, oldest first, in a table with add, edit and delete. The
 * add button and the add menu both list one entry per kind that typeItems accepts, and choosing
 * one opens a new action of that kind, already set to this security, in the editor that
 * CorporateActionPane.forType picks. The pane listens to the corporate action store and rebuilds
 * after every add, removal or change, until onDispose removes the listener.
 */
package stocks2.core.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import app.format.Messages;
import app.format.StockMath;
import app.measure.MeasureRegistry;
import app.ui.SeparatedContextMenu;
import app.ui.edit.EditMode;
import stocks2.core.currency.Security;
import stocks2.core.filter.ListChangeListener;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.gui.EditDialog;
import stocks2.importer2.CorporateActionColumns;
import stocks2.tables.DeletableTable;

/**
 * The corporate actions of one security, oldest first; each kind that has an editor can be added
 * from the add menu.
 */
public final class CorporateActionsPane extends DeletableTable<CorporateAction> implements ListChangeListener {

    private final Security security;

    public CorporateActionsPane(CoreData data, Security security) {
        super(data, false, "");
        this.security = security;
        // The listener stays registered until onDispose removes it.
        data.corpActionStore.addListener(this);
    }

    @Override
    protected MeasureRegistry createColumnSpec() {
        return CorporateActionColumns.INSTANCE;
    }

    @Override
    protected List loadItems() {
        // The rows are sorted in a new list, so the collection returned by the store is left in
        // its own order.
        List<CorporateAction> actions = new ArrayList<>(getPortfolio().corpActionStore.entriesFor(security));
        actions.sort(CorporateAction.chronologicalOrder);
        return actions;
    }

    @Override
    protected String describeCount(int count) {
        return StockMath.pluralize(count, "corporate action");
    }

    @Override
    protected MenuItem createAddMenuItem() {
        Menu menu = new Menu("Add new corporate action");
        menu.getItems().addAll(typeItems());
        return menu;
    }

    @Override
    protected Button createAddButton() {
        Button button = new Button(Messages.get("table.add new"));
        SeparatedContextMenu menu = new SeparatedContextMenu();
        menu.getItems().addAll(typeItems());
        // The menu opens over the status bar's dialog, 10 pixels right of and below the click.
        button.setOnMouseClicked(e -> menu.show(statusBar.getDialog(), e.getScreenX() + 10, e.getScreenY() + 10));
        return button;
    }

    /**
     * Only the kinds with an editor (see CorporateActionPane.forType) are offered.
     */
    private List<MenuItem> typeItems() {
        List<MenuItem> items = new ArrayList<>();
        for (ActionType type : ActionType.all()) {
            // Recurring kinds and the two NotUsed kinds never get a menu entry.
            if (type.recurring || type == ActionType.NotUsed || type == ActionType.NotUsed2) {
                continue;
            }
            MenuItem item = new MenuItem(type.description);
            item.setOnAction(e -> {
                CorporateAction action = CorporateAction.create(type);
                // The security is set before the editor opens, so a new action always belongs to
                // this pane's security.
                action.setSecurity(security);
                openEditor(action, EditMode.Add);
            });
            items.add(item);
        }
        return items;
    }

    @Override
    protected void onItemActivated(SessionTransaction item) {
        openEditor((CorporateAction) item, EditMode.Edit);
    }

    private void openEditor(CorporateAction action, EditMode mode) {
        // The editor is chosen by the action's type; after a save, the saved action is selected.
        CorporateActionPane pane = CorporateActionPane.forType(getPortfolio(), action.type, saved -> selectAndShow(saved));
        pane.setItemAndMode(action, mode);
        new EditDialog(statusBar, pane).show();
    }

    @Override
    protected String buildDeleteMessage(List selected, List<CorporateAction> deletable) {
        // With three rows selected and two deletable, the message counts 2 and adds the note that
        // some rows are kept.
        return "You are about to delete " + StockMath.pluralize(deletable.size(), "corporate action")
                + (deletable.size() != selected.size() ? " (some of the selected rows are in use and will be kept)" : "")
                + ".\n\nThis operation cannot be undone. Are you sure you want to proceed ?";
    }

    @Override
    protected void onItemsDeleted(List items) {
        // Only the rows passed in are deleted, which are the deletable ones.
        getPortfolio().corpActionStore.deleteAll(items);
    }

    @Override
    public void onItemsAdded(Collection added) {
        reload();
    }

    @Override
    public void onItemsRemoved(Collection removed) {
        reload();
    }

    /**
     * Every change in the store rebuilds the table, whichever action changed.
     */
    @Override
    public void onItemsChanged(Collection changed) {
        reload();
    }

    private void reload() {
        // Nothing is loaded before the table is first shown.
        if (masterItems != null) {
            rebuildItems();
        }
    }

    @Override
    public void onDispose() {
        // This undoes the registration made in the constructor.
        getPortfolio().corpActionStore.removeListener(this);
    }
}
