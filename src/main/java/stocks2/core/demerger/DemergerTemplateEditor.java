/*
 * Edits a Demerger in a form, adding a proportion decimal editor to the parent distribution pane's
 * fields. Every load-style override goes to loadSub and every save-style override to saveSub. Each
 * of these first calls the parent's distribution load or save and then handles the proportion, so
 * the base fields and the proportion always move together. Each override casts its argument to
 * Demerger.
 */
package stocks2.core.demerger;

import app.db.DbRecord;
import app.ui.editors.DecimalEditor;

import java.math.BigDecimal;
import java.util.function.Consumer;

import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.DistributionAction;
import stocks2.core.actions.DistributionActionPane;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.store.CoreData;

public final class DemergerTemplateEditor
    extends DistributionActionPane {

    private DecimalEditor proportion = new DecimalEditor(false, false);

    public DemergerTemplateEditor (
        CoreData coreData,
        Consumer<FlaggedAction> returnEdit
    ) {
        super (coreData, returnEdit, "DemergerTemplateEditor");

        // Fields are added in the order they are listed; the proportion sits between the date and
        // the new shares.
        addField ("DemergerTemplateEditor.issuer", this.positions);
        addField ("DemergerTemplateEditor.date", this.dateSpinner);
        addField ("DemergerTemplateEditor.proportion", this.proportion);
        addField ("DemergerTemplateEditor.new shares", this.securityPane);
        addField ("DemergerTemplateEditor.ratio", this.ratioEditor);
        addField ("DemergerTemplateEditor.new share price", this.editorPanel);
        addField ("DemergerTemplateEditor.preadjusted", this.enabledBox);
        addField ("Misc.notes", this.notesWidget);
    }

    private void loadSub (Demerger distribution) {
        // The parent loads the shared distribution fields before the proportion is shown.
        super.loadFromDistribution (distribution);
        this.proportion.setValue (distribution.proportion);
    }

    private void saveSub (Demerger distribution) {
        super.saveToDistribution (distribution);
        // The cast assumes the decimal editor returns a BigDecimal or null; null is stored as is.
        distribution.proportion = (BigDecimal) this.proportion.getValue();
    }

    /**
     * The save, pending-save and apply overrides all reach saveSub, so the proportion is written
     * on every path where the parent writes its fields.
     */
    @Override
    public final void saveToDistribution (DistributionAction distribution) {
        saveSub ((Demerger) distribution);
    }

    @Override
    protected final void loadFromDistribution (DistributionAction distribution) {
        loadSub ((Demerger) distribution);
    }

    @Override
    public final void saveToAction (FlaggedAction flaggedAction) {
        saveSub ((Demerger) flaggedAction);
    }

    @Override
    protected final void loadFromAction (FlaggedAction flaggedAction) {
        loadSub ((Demerger) flaggedAction);
    }

    @Override
    protected final void loadPending (CorporateAction action) {
        loadSub ((Demerger) action);
    }

    @Override
    public final void savePending (CorporateAction action) {
        saveSub ((Demerger) action);
    }

    @Override
    public final void applyChanges (DbRecord record) {
        saveSub ((Demerger) record);
    }

    @Override
    protected final void prepare (DbRecord record) {
        loadSub ((Demerger) record);
    }
}
