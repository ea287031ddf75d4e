/*
 * Keeps a running total for one table column. create picks a BigDecimal or double accumulator from
 * the column's data type. Callers then pass each cell value to accumulate, and read the sum back
 * as text with format or test its sign with isNegative.
 */
package app.table;

import app.format.Formats;
import app.format.NumberFormatConverter;
import app.measure.ColumnDefinition;
import app.measure.DataType;

public abstract class Aggregator {

    final NumberFormatConverter formatter;

    Aggregator(NumberFormatConverter formatter) {
        this.formatter = formatter;
    }

    public abstract void accumulate(Object value);

    public abstract boolean isNegative();

    public abstract String format();

    public static Aggregator create(ColumnDefinition column) {
        // A column with no measure of its own is formatted with the two-decimal converter.
        var converter = (column.measure == null) ? Formats.decimalTwo : column.measure;
        return column.dataType == DataType.BigDecimal ?
                new BigDecimalAggregator(converter) :
                new DoubleAggregator(converter);
    }


}
