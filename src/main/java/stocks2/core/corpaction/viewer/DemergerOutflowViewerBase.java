/*
 * Shared viewer for records in which new shares are delivered against a parent position; demerger
 * and in-specie dividend outflows both use it. It lays out account, parent security, calculation
 * date, eligible position, new share type, count, delivery date and notes. Every entry point casts
 * to ShareOutflow and reaches one private method.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.format.Formats;
import app.ui.editors.DateEditor;
import app.ui.editors.TextEditor;
import stocks2.core.actions.DistributionAction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.ShareOutflow;
import stocks2.gui.dialogs.PositionListPane;

public abstract class DemergerOutflowViewerBase extends BaseTransactionDialog {

    private final DateEditor deliveryDate = new DateEditor();
    /**
     * A second picker, separate from the inherited security pane, which shows the parent security.
     */
    private final PositionListPane newSharesType;
    /**
     * A text editor, because the count is shown as a formatted string rather than as a decimal
     * value.
     */
    private final TextEditor newSharesCount = new TextEditor();

    public DemergerOutflowViewerBase(CoreData core, String title) {
        super(core, title);
        newSharesType = new PositionListPane(core);
        addField("Account", accountField, "");
        addField("Parent security", security, "");
        addField("Calculation date", dateField, "");
        addField("Eligible position", editor, "");
        addField("Type of new shares", newSharesType, "");
        addField("Number of new shares", newSharesCount, "");
        addField("Delivery date", deliveryDate, "");
        addField("Calc details", notesField, "");
    }

    /**
     * All three entry points end up here. refresh() runs before refreshItem() so the pane holds
     * current entries when the template's source security is selected. Delivery date shows the record's exDate, and
     * the share count is formatted with Formats.decimalFlexible.
     */
    private void applyRecord(ShareOutflow p) {
        super.applyRecord(p);
        newSharesType.refresh();
        // The template must be a DistributionAction, or this cast throws ClassCastException.
        newSharesType.refreshItem(((DistributionAction) p.template).sourceSecurity);
        deliveryDate.setValue(p.exDate);
        newSharesCount.setValue(Formats.decimalFlexible.formatValue(p.newShares));
    }

    @Override
    public final void applyRecord(CorporateAction action) {
        // A record that is not a ShareOutflow throws ClassCastException here, as it does in
        // populate and prepare.
        applyRecord((ShareOutflow) action);
    }

    @Override
    public final void populate(Transaction2 record) {
        applyRecord((ShareOutflow) record);
    }

    @Override
    public final void prepare(DbRecord record) {
        applyRecord((ShareOutflow) record);
    }

}
