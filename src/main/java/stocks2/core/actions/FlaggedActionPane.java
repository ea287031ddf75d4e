/*
 * Adds an enabled checkbox to the corporate-action editor. prepare, loadPending, applyChanges and
 * savePending all route through loadFromAction and saveToAction. Those call the
 * CorporateActionPane versions through super and then handle the flag.
 */
package stocks2.core.actions;

import java.util.function.Consumer;

import app.db.DbRecord;
import app.widget.CheckBoxWidget;
import stocks2.core.store.CoreData;

/**
 * Editor pane for corporate actions that have an enabled flag.
 */
public abstract class FlaggedActionPane extends CorporateActionPane {

    protected final CheckBoxWidget enabledBox;

    public FlaggedActionPane(CoreData data, Consumer listener, String title) {
        super(data, listener, title);
        this.enabledBox = new CheckBoxWidget();
    }

    protected void loadFromAction(FlaggedAction action) {
        // Calling loadPending without super would come back to loadFromAction and recurse.
        super.loadPending(action);
        this.enabledBox.setValue(action.enabled);
    }

    public void saveToAction(FlaggedAction action) {
        // Goes to CorporateActionPane directly for the same reason, since savePending here routes
        // back into saveToAction.
        super.savePending(action);
        action.enabled = enabledBox.getSelected();
    }

    @Override
    public void applyChanges(DbRecord item) {
        FlaggedAction action = (FlaggedAction) item;
        saveToAction(action);
    }

    @Override
    public void savePending(CorporateAction corpAction) {
        saveToAction((FlaggedAction) corpAction);
    }

    @Override
    protected void prepare(DbRecord item) {
        loadFromAction((FlaggedAction) item);
    }

    @Override
    protected void loadPending(CorporateAction corpAction) {
        loadFromAction((FlaggedAction) corpAction);
    }
}
