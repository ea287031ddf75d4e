/*
 * Import dialog that pairs a page supplying the selected account with a transaction import pane
 * for one portfolio, titled with that portfolio's name.
 */
package stocks2.importer2;

import stocks2.importer.ImportDialog;
import stocks2.util.ActionLabels;

public final class TransactionImportWindow extends ImportDialog
{
	public TransactionImportWindow(int portfolioId)
	{
		super(new TransactionImportPage(), new TransactionImportPane(portfolioId));
		setTitle("Import new transactions for " + ActionLabels.pofoName(portfolioId));
	}
}
