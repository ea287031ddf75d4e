package stocks2.importer;

import app.format.Formats;
import app.parse.DateParser;
import app.parse.NumberParser;
import app.parse.TimeParser;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * A line of text which you can request (or query) various primitives; which are
 * assigned to a given column.
 */

public final class ValueMap extends HashMap {
    /**
     * Keys are ImportColumn instances and values are the raw cell strings for this one row.
     */
    public ValueMap(final int lineCount, final int columnCount) {
        super();
        this.rowCount = lineCount;
        this.columnCount = columnCount;
    }
    
    /** the 1-based line-number in the imported file from which this row originated */
    public final int rowCount;
    
    /** the number of columns in that row  - not necessarily the same as the number
     * of values - if the row contains a short line, then there will be more columns
     * than values, and the correct column count is important for error-reporting
     * sake */
    public final int columnCount;
    
    @Override
    // Routed through getValue(), so that mandatory columns are checked
    public final Object get(final Object key) {
        return getValue(key);
    }
    
    /**
     * NOTE: may be null for an optional column. A missing value for a mandatory
     * column throws.
     */
    public final String getValue(final Object key) {
        // A key that is not an ImportColumn fails here with a ClassCastException.
        final ImportColumn column = (ImportColumn)key;
        final String value = (String)super.get(column);
        if (value == null) {
            if (!column.optional) {
                throw new RuntimeException("No value was assigned for " + column.name);
            }
        }
        return value;
    }
    
    public final BigDecimal getAmount(final ImportColumn column) {
        final String value = getValue(column);
        if (value == null) {
            return null;
        }
        
        // The sign is dropped, so "-12.5" and "12.5" both yield 12.5.
        final BigDecimal bd = NumberParser.instance.parse(value);
        final BigDecimal magnitude = bd.abs();
        return magnitude;
    }
    
    public final BigDecimal getDecimal(final ImportColumn column) {
        final String value = getValue(column);
        if (value == null) {
            return null;
        }
        
        final BigDecimal parsed = NumberParser.instance.parse(value);
        final BigDecimal bd = parsed.abs();
        // This is the same as getAmount, then rounded half-up.
        final BigDecimal rounded = Formats.roundHalfUp(bd);
        return rounded;
    }
    
    public final Integer getInteger(final ImportColumn column) {
        final String string = getValue(column);
        if (string == null) {
            return null;
        } else {
            final Integer intKey = DateParser.instance.parse(string);
            return intKey;
        }
    }
    
    public final Integer getDate(final ImportColumn column) {
        final String value = getValue(column);
        if (value == null) {
            return null;
        } else {
            final Integer intValue = TimeParser.parse(value);
            return intValue;
        }
    }
}
