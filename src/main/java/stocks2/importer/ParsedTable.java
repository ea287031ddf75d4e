package stocks2.importer;

import java.util.ArrayList;

public final class ParsedTable extends ArrayList {
    public ParsedTable(final String content, final String delimiter) {
        // Both CRLF and LF line endings are accepted.
        final String[] lines = content.split("\\r?\\n");
        
        for (final String line : lines) {
            // Blank lines are skipped but still consume a row number.
            if (line.isEmpty()) {
                nextLineNumber++;
                continue;
            }
            
            // The delimiter is a regular expression. String.split drops trailing empty fields, so
            // a row can be shorter than maxColumns.
            final String[] chunks = line.split(delimiter);
            final Line row = new Line(nextLineNumber++, chunks);
            
            if (row.values.size() > maxColumns) {
                maxColumns = row.values.size();
            }
            
            add(row);
        }
    }

    /**
     * This holds the widest row seen.
     */
    int maxColumns;

    // used for assigning a 1-based row number to each row
    private int nextLineNumber = 1;
}
