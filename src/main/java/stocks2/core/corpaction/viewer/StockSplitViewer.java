/*
 * Displays a stock split: date, account, security, the holding before and after the split, the
 * change in quantity and notes. Each entry point casts to Split and calls one private method,
 * which fills inherited fields and then the split figures.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.format.Formats;
import app.ui.editors.DecimalEditor;
import app.ui.editors.TextEditor;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.Split;

public final class StockSplitViewer extends BaseTransactionDialog {
    /**
     * Holds a formatted string, because the post-split figure is computed and formatted rather
     * than edited.
     */
    private TextEditor newHolding = new TextEditor();
    private DecimalEditor changeInQuantity = new DecimalEditor(false, false);

    public StockSplitViewer(CoreData core) {
        super(core, "Stock Split", "");
        addField("Split date", dateField, "");
        addField("Account", accountField, "");
        addField("Security", security, "");
        addField("Number held (pre-split)", editor, "");
        addField("Number held (post-split)", newHolding, "");
        addField("Change in quantity", changeInQuantity, "");
        addField("Calc details", notesField, "");
    }

    /**
     * The post-split holding is computed by the record and formatted with Formats.decimalFlexible. The
     * change field shows p.quantity.
     */
    private void applyRecord(Split p) {
        super.applyRecord(p);
        // For 100 held and a quantity of 50 the field reads 150; a negative quantity lowers the
        // total.
        newHolding.setValue(Formats.decimalFlexible.formatValue(p.quantityHeld.add(p.quantity)));
        changeInQuantity.setValue(p.quantity);
    }

    @Override
    public final void applyRecord(CorporateAction action) {
        // A record that is not a Split throws ClassCastException here, as it does in populate and
        // prepare.
        applyRecord((Split) action);
    }

    @Override
    public final void populate(Transaction2 record) {
        applyRecord((Split) record);
    }

    @Override
    public final void prepare(DbRecord record) {
        applyRecord((Split) record);
    }
    
}
