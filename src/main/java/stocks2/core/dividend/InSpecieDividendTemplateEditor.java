/*
 * Edits an in-specie dividend, adding a distribution date spinner to the parent distribution
 * pane's fields. loadInSpecie writes the form into the action: first the parent fields, then the
 * distribution date as overrideDate. saveInSpecie reads the action back into the form. The save,
 * pending-save and apply overrides call loadInSpecie, and the load, pending-load and prepare
 * overrides call saveInSpecie. A distribution date earlier than the ex-date is rejected with a
 * RuntimeException.
 */
package stocks2.core.dividend;

import app.db.DbRecord;
import app.ui.editors.WorkdayDateSpinner;

import java.util.function.Consumer;

import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.DistributionAction;
import stocks2.core.actions.DistributionActionPane;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.store.CoreData;

public final class InSpecieDividendTemplateEditor
    extends DistributionActionPane {

    /**
     * An empty value is stored as a null overrideDate.
     */
    private WorkdayDateSpinner distDate = new WorkdayDateSpinner (true);

    public InSpecieDividendTemplateEditor (
        CoreData coreData,
        Consumer<FlaggedAction> returnEdit
    ) {
        super (coreData, returnEdit, "InSpecieDiviTemplateEditor");

        addField ("CorpActionTemplateEditor.issuer", this.positions);
        addField ("CorpActionTemplateEditor.exdate", this.dateSpinner);
        addField ("InSpecieDiviTemplateEditor.new type", this.securityPane);
        addField ("InSpecieDiviTemplateEditor.issuance ratio", this.ratioEditor);
        addField ("InSpecieDiviTemplateEditor.dist date", this.distDate);
        addField ("InSpecieDiviTemplateEditor.unit price", this.editorPanel);
        addField ("CorpActionTemplateEditor.preadjusted", this.enabledBox);
        addField ("Misc.notes", this.notesWidget);
    }

    private void loadInSpecie (InSpecieDividend distribution) {
        // Parent fields are written before the date check, so a rejected date leaves them saved
        // while overrideDate keeps its old value.
        super.saveToDistribution (distribution);
        Integer distDate = (Integer) this.distDate.getValue();
        // Only a strictly earlier date fails; for example, an ex-date of 20 with a distribution
        // date of 19 throws, while 20 passes.
        if (distDate != null && distDate.intValue() < ((Integer) this.dateSpinner.getValue()).intValue())
            throw new RuntimeException ("Distribution date cannot be prior to the ex-divi date");

        distribution.overrideDate = distDate;
    }

    private void saveInSpecie (InSpecieDividend distribution) {
        // The parent fields are loaded into the form before the stored override date is shown.
        super.loadFromDistribution (distribution);
        this.distDate.setValue (distribution.overrideDate);
    }

    @Override
    public final void saveToDistribution (DistributionAction distribution) {
        loadInSpecie ((InSpecieDividend) distribution);
    }

    @Override
    protected final void loadFromDistribution (DistributionAction distribution) {
        saveInSpecie ((InSpecieDividend) distribution);
    }

    /**
     * This is a save path, so it goes through loadInSpecie, the method that writes the form into
     * the action.
     */
    @Override
    public final void saveToAction (FlaggedAction flaggedAction) {
        loadInSpecie ((InSpecieDividend) flaggedAction);
    }

    @Override
    protected final void loadFromAction (FlaggedAction flaggedAction) {
        saveInSpecie ((InSpecieDividend) flaggedAction);
    }

    @Override
    protected final void loadPending (CorporateAction action) {
        saveInSpecie ((InSpecieDividend) action);
    }

    @Override
    public final void savePending (CorporateAction action) {
        loadInSpecie ((InSpecieDividend) action);
    }

    @Override
    public final void applyChanges (DbRecord record) {
        loadInSpecie ((InSpecieDividend) record);
    }

    @Override
    protected final void prepare (DbRecord record) {
        saveInSpecie ((InSpecieDividend) record);
    }
}
