/*
 * Price table on the price import page. Its count text appends "ready for import" to the
 * pluralized price count.
 */
package stocks2.importer.price;

import app.format.StockMath;
import stocks2.core.price2.PriceHistory;
import stocks2.core.price2.PriceTable;
import stocks2.core.store.CoreData;

final class PriceComparisonTable extends PriceTable {

    PriceComparisonTable(final PriceImportPane importPane, final PriceHistory history, final CoreData table) {
        super(history, table);
        // A preferred height of -1 is JavaFX's USE_COMPUTED_SIZE, so the table takes its computed
        // height.
        setPrefHeight(-1);
    }
    
    @Override
    protected final String describeCount(final int itemCount) {
        return StockMath.pluralize(itemCount, "price") + " ready for import";
    }

}
