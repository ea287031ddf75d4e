/*
 * Lists the price history of one security as rows, hiding prices already marked deleted, and opens
 * a PriceEditor dialog to add or edit a price. Deleting rows removes their dates from the history
 * and stores it in one write. The table listens to the price store from construction until
 * onDispose, and rebuilds its rows when a bulk change names this history.
 */
package stocks2.core.price2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.format.DateUtil;
import app.format.StockMath;
import app.measure.MeasureRegistry;
import app.measure.Pair2;
import app.ui.edit.EditMode;
import stocks2.core.filter.BulkProcessor;
import stocks2.core.store.CoreData;
import stocks2.gui.EditDialog;
import stocks2.tables.DeletableTable;

/**
 * The stored prices of one security, newest first. Insert adds a price, Enter edits the selected
 * one, Delete removes the selected ones.
 */
public class PriceTable extends DeletableTable<PriceRow> implements BulkProcessor {

    private final PriceHistory history;

    public PriceTable(PriceHistory history, CoreData data) {
        super(data, false, "");
        this.history = history;
        data.priceStore.addListener(this);
    }

    @Override
    protected final MeasureRegistry createColumnSpec() {
        return PriceColumns.INSTANCE;
    }

    @Override
    protected final List loadItems() {
        List<PriceRow> rows = new ArrayList<>();
        for (Price price : history.values()) {
            // A deleted price is kept only until the history is written.
            if (price.source != PriceState.Deleted) {
                rows.add(new PriceRow(price));
            }
        }
        return rows;
    }

    @Override
    protected String describeCount(int count) {
        return StockMath.pluralize(count, "price");
    }

    @Override
    public final void addRow() {
        int today = DateUtil.toDateInt(LocalDate.now());
        // A new price starts at the latest close, or 0 when the history has none, dated today and
        // flagged as edited.
        double start = history.latest == null ? 0 : history.latest.closePrice;
        openEditor(new PriceRow(new Price(today, start, true, PriceState.Inserted)), EditMode.Add);
    }

    @Override
    protected final void onEnter() {
        Object row = getSelectionModel().getSelectedItem();
        // Enter does nothing when no row is selected.
        if (row != null) {
            openEditor((PriceRow) row, EditMode.Edit);
        }
    }

    private void openEditor(PriceRow row, EditMode mode) {
        PriceEditor editor = new PriceEditor(getPortfolio(), history, null);
        editor.setItemAndMode(row, mode);
        new EditDialog(statusBar, editor).show();
    }

    @Override
    protected final String buildDeleteMessage(List selected, List<PriceRow> deletable) {
        return "You are about to delete " + StockMath.pluralize(deletable.size(), "price")
                + ".\n\nThis operation cannot be undone. Are you sure you want to proceed ?";
    }

    @Override
    protected final void onItemsDeleted(List items) {
        for (Object row : items) {
            history.delete(((PriceRow) row).price.dateKey);
        }
        // One store write after all the dates are deleted, not one per row.
        getPortfolio().priceStore.updateOne(history);
    }

    @Override
    public final void processBulk(Collection changes) {
        for (Object change : changes) {
            // Each change is a pair whose second element is the changed history; the comparison is
            // by reference, and one match is enough to rebuild once.
            if (((Pair2) change).second == history) {
                rebuildItems();
                return;
            }
        }
    }

    @Override
    public void onDispose() {
        // Undoes the addListener in the constructor so the store stops calling this table.
        getPortfolio().priceStore.removeListener(this);
    }
}
