/*
 * Price import dialog for one security. A plain column-assignment page for date and price comes
 * first, then the price import page, and the title uses the short name.
 */
package stocks2.importer.price;

import stocks2.core.currency.Security;
import stocks2.importer.ColumnsPane;
import stocks2.importer.ImportDialog;

public final class PriceImportDialog extends ImportDialog {
    public PriceImportDialog(final Security security) {
        super(new ColumnsPane(PriceColumns.columns), new PriceImportPane(security));
        this.setTitle("Import prices for " + security.shortName);
    }
}
