/*
 * Shared layout for share receipts, used by demerger and in-specie dividend receipts. Each entry
 * point casts to ShareInflow and calls one private method. That method runs the inherited fill
 * first, then selects the parent security, shows the quantity and shows the value with its
 * currency.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.ui.editors.DecimalEditor;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.ShareInflow;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.PositionListPane;
import stocks2.gui.dialogs.ValuationFieldBuilder;

/**
 * Read-only view of a ShareInflow record. Here the inherited security pane holds the new shares,
 * and parentSecurity holds the parent security taken from the record's template.
 */
public abstract class DemergerReceiptViewerBase extends BaseTransactionDialog {

    private final PositionListPane parentSecurity;
    private final DecimalEditor numberOfShares = new DecimalEditor(false, false);
    private final EditorPanel effectiveValue;

    public DemergerReceiptViewerBase(CoreData core, String title) {
        super(core, title);
        effectiveValue = new ValuationFieldBuilder().withCurrencies(core, false).build();
        parentSecurity = new PositionListPane(core);
        addField("Account", accountField, "");
        addField("Parent security", parentSecurity, "");
        addField("Type of new shares", security, "");
        addField("Number of new shares", numberOfShares, "");
        addField("Date received", dateField, "");
        addField("Effective value", effectiveValue, "");
        addField("Calc details", notesField, "");
    }

    private void applyRecord(ShareInflow p) {
        // Inherited fields come first; the parent list is then reloaded so the template's security
        // can be selected from current entries.
        super.applyRecord(p);
        parentSecurity.refresh();
        parentSecurity.refreshItem(p.template.getSecurity());
        numberOfShares.setValue(p.quantity);
        // The value is shown with its stored sign.
        effectiveValue.setValue(p.consideration);
        effectiveValue.currencyPane.refresh();
        // Refreshing the currency list before refreshItem keeps the selection within the current
        // entries.
        effectiveValue.currencyPane.refreshItem(p.currency);
    }

    @Override
    public final void applyRecord(CorporateAction action) {
        // Any record other than a ShareInflow fails this cast with ClassCastException, as in
        // populate and prepare.
        applyRecord((ShareInflow) action);
    }

    @Override
    public final void populate(Transaction2 record) {
        applyRecord((ShareInflow) record);
    }

    @Override
    public final void prepare(DbRecord record) {
        applyRecord((ShareInflow) record);
    }

}
