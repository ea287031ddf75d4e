package stocks2.importer;

import java.util.HashMap;
import java.util.Map;

public final class Line {
    public final Map values = new HashMap();

    /**
     * Stores the trimmed values, keyed by their 0-based column number.
     */
    public Line(final int lineNumber, final String[] values) {
        // Each cell is trimmed so padding around delimiters never reaches the parsers. Keys are
        // boxed Integers, so look them up with int column numbers.
        for (int columnNumber = 0 ; columnNumber < values.length ; columnNumber++) {
            String value = values[columnNumber];
            value = value.trim();
            this.values.put(columnNumber, value);
        }
        this.lineNumber = lineNumber;
    }

    // 1-based row in the file that this was parsed from
    public final int lineNumber;

    /**
     * This returns null for a column beyond this row's width.
     */
    public final String valueAt(final int columnNumber) {
        final String value = (String)values.get(columnNumber);
        return value;
    }
}
