/*
 * Sums numeric cell values as doubles, skipping nulls and NaN so that one missing value cannot
 * turn the whole total into NaN.
 */
package app.table;

import app.format.NumberFormatConverter;

final class DoubleAggregator extends Aggregator {
    private double total = 0;

    public DoubleAggregator(NumberFormatConverter formatter) {
        super(formatter);
    }

    @Override
    public final void accumulate(Object value) {
        if (value == null) return;
        // Any Number is accepted, so an Integer 3 adds 3.0; a value that is not a Number throws
        // ClassCastException.
        double d = ((Number) value).doubleValue();
        if (Double.isNaN(d)) return;
        total += d;
    }


    @Override
    public final String format() {
        return formatter.formatValue(total);
    }

    @Override
    public final boolean isNegative() {
        return total < 0;
    }
}
