/*
 * Dividend import dialog for one security. The default-currency column page comes first, then the
 * dividend import page, and the title uses the security's short name.
 */
package stocks2.importer.dividend;

import stocks2.core.currency.Security;
import stocks2.importer.ImportDialog;

public final class DiviImportDialog extends ImportDialog {
    public DiviImportDialog(final Security security) {
        super(new DefaultCurrencyPane(), new DiviImportPane(security));
        this.setTitle("Import new dividends for " + security.shortName);
    }
}
