/*
 * Sums BigDecimal cell values exactly, starting from zero, so an empty column or one with only
 * nulls formats as zero.
 */
package app.table;

import app.format.NumberFormatConverter;

import java.math.BigDecimal;

final class BigDecimalAggregator extends Aggregator {
    private BigDecimal total = BigDecimal.ZERO;

    public BigDecimalAggregator(NumberFormatConverter formatter) {
        super(formatter);
    }

    @Override
    public final void accumulate(Object value) {
        if (value == null) return;
        // Each non-null value must be a BigDecimal; any other type throws ClassCastException here.
        total = total.add((BigDecimal) value);
    }


    @Override
    public final String format() {
        return formatter.formatValue(total);
    }

    @Override
    public final boolean isNegative() {
        return total.compareTo(BigDecimal.ZERO) < 0;
    }
}
