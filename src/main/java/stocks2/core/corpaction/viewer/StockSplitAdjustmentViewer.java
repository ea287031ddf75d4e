/*
 * Displays the adjustment a stock split created so the post-split position comes out whole: split
 * date, account, security, size and value of the adjustment, and notes. Every entry point casts to
 * SplitAdjustment and calls one private method, so any other record type throws
 * ClassCastException. That method fills inherited fields before the size and value.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.ui.editors.DecimalEditor;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.SplitAdjustment;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class StockSplitAdjustmentViewer extends BaseTransactionDialog {
    private EditorPanel amountPanel;
    private DecimalEditor sizeOfAdjustment;
    
    public StockSplitAdjustmentViewer(CoreData core) {
        // Title and help are passed as literal text, not message keys.
        super(core, "Stock Split", "This is an auto-generated transaction that was created following a stock split. It represents an adjustment that was made to ensure that your post-split position is an exact whole number.");
        sizeOfAdjustment = new DecimalEditor(false, false);
        amountPanel = new ValuationFieldBuilder().withCurrencies(core, false).build();
        addField("Split date", dateField, "");
        addField("Account", accountField, "");
        addField("Security", security, "");
        addField("Size of adjustment", sizeOfAdjustment, "");
        addField("Value of adjustment", amountPanel, "");
        addField("Calc details", notesField, "");
    }

    /**
     * The size comes from quantity. The value comes from p.consideration in p.currency, and the
     * currency list is refreshed before selection.
     */
    private void applyRecord(SplitAdjustment p) {
        super.applyRecord(p);
        sizeOfAdjustment.setValue(p.quantity);
        amountPanel.setValue(p.consideration);
        amountPanel.currencyPane.refresh();
        amountPanel.currencyPane.refreshItem(p.currency);
    }

    @Override
    public final void applyRecord(CorporateAction action) {
        // All three entry points share this single cast and fill path.
        applyRecord((SplitAdjustment) action);
    }
    
    @Override
    public final void populate(Transaction2 record) {
    	applyRecord((SplitAdjustment)record);
    }

    @Override
    public final void prepare(DbRecord record) {
        applyRecord((SplitAdjustment) record);
    }

}
