/*
 * Base for editors of corporate action records that carry a security. It owns the security picker,
 * loads and saves it around the inherited populate and fillEntry logic, and can open the editor
 * for the action's template. Load paths (populate, prepare) end in applyRecord and save paths
 * (fillEntry, applyChanges) end in saveRecord, so subclasses widen those two methods to add their
 * fields.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.format.Messages;
import app.ui.edit.EditMode;
import app.widget.WidgetException;
import stocks2.core.actions.CorporateActionPane;
import stocks2.core.currency.Security;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.editor2.BaseEditor;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.gui.EditDialog;
import stocks2.gui.dialogs.PositionListPane;
import stocks2.gui.dialogs.RichListItem;

/**
 * Distribution Editor - corporate action record
 */
public abstract class CashDistributionEditorBase extends BaseEditor {
    final PositionListPane security;

    public CashDistributionEditorBase(CoreData core, String key) {
        // The title comes from the message for key and the help from key plus ".help", for example
        // "CashDistributionEditor" and "CashDistributionEditor.help".
        this(core, Messages.get(key), Messages.get(key + ".help"));
    }

    public CashDistributionEditorBase(CoreData core, String title, String help) {
        super(core, null, title, help);
        security = new PositionListPane(core);
    }

    protected void applyRecord(CorporateAction p) {
        // Inherited fields are filled first; then the security list is reloaded before the
        // record's security is selected in it.
        super.populate(p);
        security.refresh();
        security.refreshItem(p.security);
    }

    public void saveRecord(CorporateAction p) {
        // Inherited fields are written to p before the security check, so they are already saved
        // when the exception below is thrown.
        super.fillEntry(p);

        if (security.getValue() == null) {
            // The exception names the pane so the message can be tied to the empty picker.
            throw new WidgetException(security, "Please select a security from the dropdown list");
        }

        @SuppressWarnings("unchecked")
        RichListItem<Security> item = (RichListItem<Security>)security.getValue();
        p.security = item.item;
    }

    public void openEditor() {
        // The dialog edits the action's template, not this record; CorporateActionPane.forType
        // picks the pane from the template's type.
        CorporateAction action = (CorporateAction) getItem();
        // The fully qualified name is needed because the imported CorporateAction is a different
        // class.
        final stocks2.core.actions.CorporateAction actionBase = action.template;
        CorporateActionPane doBase = CorporateActionPane.forType(getPortfolio(), actionBase.type, null);
        doBase.setItemAndMode(actionBase, EditMode.Edit);
        EditDialog dialog = new EditDialog(state, doBase);
        dialog.show();
    }

    @Override
    public void fillEntry(Transaction2 record) {
        saveRecord((CorporateAction) record);
    }

    @Override
    protected void populate(Transaction2 record) {
        applyRecord((CorporateAction) record);
    }

    @Override
    public void applyChanges(DbRecord record) {
        saveRecord((CorporateAction) record);
    }

    @Override
    protected void prepare(DbRecord record) {
        applyRecord((CorporateAction) record);
    }

}
