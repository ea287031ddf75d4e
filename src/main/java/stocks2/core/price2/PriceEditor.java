/*
 * Presents a form with a date and a price for one security's price history and saves the entered
 * value as a hand-edited price. setItemAndMode must be called before onHide, which reads the row
 * and mode to fill the fields and enable them. canClose checks that both fields parse;
 * isRefreshable then writes the price into the history, stores the history, and switches to Edit
 * mode on the saved entry.
 */
package stocks2.core.price2;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.format.Messages;
import app.ui.ComponentBase;
import app.ui.FormGrid;
import app.ui.UiFactory;
import app.ui.edit.EditMode;
import app.ui.editors.DateEditor;
import app.ui.editors.DecimalEditor;
import app.widget.WidgetException;
import stocks2.core.store.CoreData;
import stocks2.util.ActionLabels;

/**
 * Edits one day's price of a security. A saved price is marked as manually edited, so a later
 * download does not count as a change to it.
 */
public final class PriceEditor extends ComponentBase {

    private final CoreData data;
    private final PriceHistory history;
    private final Consumer onSaved;

    private final DateEditor dateField = new DateEditor();
    private final DecimalEditor priceField = new DecimalEditor(false, false);
    private final FormGrid fieldGrid = new FormGrid();

    private PriceRow row;
    private EditMode mode;

    public PriceEditor(CoreData data, PriceHistory history, Consumer onSaved) {
        super(Messages.get("PriceEditor.help"));
        this.data = data;
        this.history = history;
        this.onSaved = onSaved;
        fieldGrid.addRow(Messages.get("PriceEditor.date"), Messages.get("PriceEditor.date.help"), dateField.getNode());
        fieldGrid.addRow(Messages.get("PriceEditor.price"), Messages.get("PriceEditor.price.help"), priceField.getNode());
    }

    /**
     * In Add mode the row gives the date and price the form starts with.
     */
    public void setItemAndMode(PriceRow row, EditMode mode) {
        this.row = row;
        this.mode = mode;
    }

    @Override
    public void onHide() {
        dateField.setValue(row.price.dateKey);
        priceField.setValue(BigDecimal.valueOf(row.price.closePrice));
        // An existing price is edited for its own date; moving it is a delete and an add.
        dateField.setEnabled(mode == EditMode.Add);
        // View mode leaves both fields disabled; Edit enables only the price.
        priceField.setEnabled(mode != EditMode.View);
    }

    @Override
    public boolean canClose() {
        try {
            // The values are read only for their checks: a field that cannot parse throws
            // WidgetException, which blocks closing and highlights that field.
            dateField.getValue();
            priceField.getValue();
            return true;
        } catch (WidgetException we) {
            state.warning(we.getMessage());
            we.widget.highlightFailure();
            return false;
        }
    }

    @Override
    public boolean isRefreshable() {
        int dateKey = (Integer) dateField.getValue();
        double price = ((BigDecimal) priceField.getValue()).doubleValue();
        history.setPrice(dateKey, price, true);
        try {
            // If storing fails, the price stays set in the in-memory history, but the row and mode
            // are left unchanged and false is returned.
            data.priceStore.updateOne(history);
        } catch (Exception e) {
            state.error("Could not save the price: " + e.getMessage(), e);
            return false;
        }
        // Rebuilt from the history's entry so the row shows the stored price; switching to Edit
        // makes hasUnsavedChanges return false and keeps the date disabled.
        row = new PriceRow(history.getEntry(dateKey));
        mode = EditMode.Edit;
        if (onSaved != null) {
            onSaved.accept(history);
        }
        return true;
    }

    @Override
    public boolean hasUnsavedChanges() {
        return mode == EditMode.Add;
    }

    @Override
    public Region getContent() {
        VBox box = UiFactory.newSpacedColumn();
        UiFactory.padRegion(box);
        box.getChildren().addAll(info, fieldGrid);
        return box;
    }

    @Override
    public String getTitle() {
        return ActionLabels.titleFor(mode, "Price of " + history.security.shortName);
    }
}
