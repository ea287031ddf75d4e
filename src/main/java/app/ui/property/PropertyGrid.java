/*
 * A two-column form showing one object's values. Each added ColumnDefinition becomes a row with
 * its name on the left and a right-aligned value label on the right. setItem stores the object and
 * calls onHide, which reads, formats and styles every row's value. With no item, each value is
 * null, so the formatter receives null and any styler is reset. getContent returns the grid itself
 * as the tab content.
 */
package app.ui.property;

import app.measure.ColumnDefinition;
import app.ui.FormGrid;
import app.ui.WrappingTooltip;
import app.ui.dialog2.MessageDialog;
import stocks2.core.columns.Position;
import ui.Tab2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.util.Duration;

public class PropertyGrid extends FormGrid implements Tab2 {

    private Object item;
    private List<PropertyRow> rows = new ArrayList<>();
    private String labelStyleClass = "property-sheet-label", valueStyleClass = "property-sheet-value";

    public PropertyGrid() {
        setVgap(0);
        setHgap(0);
        var labelColumn = new ColumnConstraints();
        // The name column takes any spare width, while the value column keeps its preferred width.
        labelColumn.setHgrow(Priority.ALWAYS);
        labelColumn.setFillWidth(true);
        var valueColumn = new ColumnConstraints();
        valueColumn.setHgrow(Priority.NEVER);
        valueColumn.setFillWidth(true);
        getColumnConstraints().addAll(labelColumn, valueColumn);
    }

    public final void addItems(Collection<ColumnDefinition> columns) {
        for (var column : columns) {
            addItem(column);
        }
    }

    public final void addItem(ColumnDefinition column) {
        var row = new PropertyRow(column);
        rows.add(row);
        // The value label gets the value style class; the name label returned by addRow gets the
        // label style class.
        row.label.getStyleClass().add(valueStyleClass);
        var label = addRow(column.name.replace('\n', ' '), null, row.label);
        // A zero minimum lets long names shrink, and the maximum lets the name fill its column.
        label.setMinWidth(0);
        label.setMaxWidth(Double.MAX_VALUE);
        label.getStyleClass().add(labelStyleClass);
        if (column.tooltip != null) {
            var tooltip = new WrappingTooltip(column.tooltip);
            tooltip.setShowDelay(Duration.millis(100));
            tooltip.setHideDelay(Duration.millis(100));
            label.setTooltip(tooltip);
        }
    }

    @Override
    public Region getContent() {
        return this;
    }

    @Override
    public void onHide() {
        for (var row : rows) {
            // Values are read from the current item on every call. Rows added after setItem stay
            // blank until the next onHide or setItem.
            var value = (item == null) ? null : row.valueGetter.apply(item);
            var text = (String) row.valueFormatter.apply(value);
            row.label.setText(text);
            if (row.styler != null) {
                // A null value resets the styling instead of reaching apply, whose stylers cast
                // the value.
                if (value == null) {
                    row.styler.reset(row.label);
                } else {
                    row.styler.apply(value, row.label);
                }
            }
        }
    }

    @Override
    public final void setModel(MessageDialog model) {}

    @Override
    public final MessageDialog getModel() {
        return null;
    }

    public final void setItem(Position p) {
        // Only a Position can be set, though it is stored and returned as an Object.
        this.item = p;
        onHide();
    }

    public final Object getItem() {
        return item;
    }
}
