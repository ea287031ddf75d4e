/*
 * Defines the singleton set of table columns for price rows: date, price and a manually-edited
 * flag, each with a value function and a tooltip.
 */
package stocks2.core.price2;

import app.format.Formats;
import app.measure.ColumnDefinition;
import app.measure.DataType;
import app.measure.MeasureRegistry;
import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;

public final class PriceColumns extends MeasureRegistry {
    /**
     * Single shared instance; the constructor is private, so the columns are registered once.
     */
    public static final PriceColumns INSTANCE = new PriceColumns();

    private PriceColumns() {
        ColumnDefinition date = addMeasure("Date", DataType.DateStoredAsInt)
                .withValueFunction((Function<PriceRow, Object>) PriceRow::getShares)
                .withTooltip("The date on which this price was observed");
        // Newest prices list first by default.
        date.sortType = TableColumn.SortType.DESCENDING;

        ColumnDefinition price = addMeasure("Price", DataType.Double)
                .withValueFunction((Function<PriceRow, Object>) PriceRow::getPrice)
                .withTooltip("The market price");
        // Prices are shown through the shared number formatter.
        price.measure = Formats.NUMBER_FORMATTER;

        ColumnDefinition edited = addMeasure("Manually edited ?", DataType.String)
                .withValueFunction((Function<PriceRow, Object>) PriceRow::getFlaggedText)
                .withTooltip("Has this value been edited by the user since it was originally downloaded ?");
        edited.alignment = Pos.TOP_CENTER;

    }
}
