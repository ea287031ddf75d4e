/*
 * Column definitions for a price import: a date and a close price, both built with false as the
 * third argument.
 */
package stocks2.importer.price;

import stocks2.importer.ImportColumn;

/**
 * The column definitions for importing prices
 */

public final class PriceColumns {
    static final ImportColumn date = new ImportColumn(
        "Date", "The date on which the price was observed", false);
    
    static final ImportColumn price = new ImportColumn(
        "Price", "The security's close price", false);
    
    /**
     * PriceImportDialog passes this array to its column-assignment page.
     */
    static final ImportColumn[] columns = new ImportColumn[] {
        date, price
    };
}
