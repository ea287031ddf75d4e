/*
 * Holds one property's value label, the functions that read and format its value from an item, and
 * a styler chosen from the column's data type. PropertyGrid builds one row per column and drives
 * them from onHide.
 */
package app.ui.property;

import app.measure.ColumnDefinition;
import app.ui.style.BigDecimalStyler;
import app.ui.style.DoubleStyler;
import app.ui.style.LabeledStyler;
import app.ui.style.WarningStyler;

import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.control.Label;

public final class PropertyRow {

    public final Label label = new Label();
    final Function valueGetter, valueFormatter;
    LabeledStyler styler;

    @SuppressWarnings("unchecked")
    public PropertyRow(ColumnDefinition column) {
        // NEGATIVE_INFINITY is JavaFX's use-preferred-size marker, so the value label never
        // shrinks below its text.
        label.setMinWidth(Double.NEGATIVE_INFINITY);
        label.setMaxWidth(Double.MAX_VALUE);
        label.setAlignment(Pos.CENTER_RIGHT);
        valueGetter = column.toValueFunction();
        valueFormatter = column.toFormatFunction();
        // Data types not listed get no styler, so their labels are never sign-colored or warned.
        styler = switch (column.dataType) {
            case Double, MoneyAsDouble -> DoubleStyler.INSTANCE;
            case DoubleWithWarning, MoneyAsDoubleWithWarning -> WarningStyler.WARNING;
            case BigDecimal, MoneyAsBigDecimal -> BigDecimalStyler.INSTANCE;
            default -> null;
        };
    }

}
