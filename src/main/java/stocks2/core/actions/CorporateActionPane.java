/*
 * Base editor for corporate actions. It binds the action's date and notes to a date spinner and a
 * text area and holds a position list that starts disabled. forType builds the editor subclass for
 * a type. Edits go to the portfolio's corpActionStore. The pane registers as that store's listener
 * in its constructor and unregisters in onDispose, so it hears about changed and removed actions
 * while it is open. prepare loads an item into the widgets through loadPending, applyChanges
 * writes them back through savePending, and subclasses redirect both pairs.
 */
package stocks2.core.actions;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import app.db.DbRecord;
import app.measure.Pair2;
import app.ui.widget.TextAreaWidget;
import app.ui.editors.WorkdayDateSpinner;
import stocks2.core.demerger.DemergerTemplateEditor;
import stocks2.core.distribution.dividend.CapitalDistributionEditor;
import stocks2.core.distribution.dividend.NotionalDistributionEditor;
import stocks2.core.dividend.CashDividendTemplateEditor;
import stocks2.core.dividend.InSpecieDividendTemplateEditor;
import stocks2.core.distribution.split.SplitEditor;
import stocks2.core.currency.Security;
import stocks2.core.filter.ListChangeListener;
import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.AbstractEditPane;
import stocks2.gui.dialogs.PositionListPane;

/*
 * Base editor pane for corporate actions.
 */
public abstract class CorporateActionPane extends AbstractEditPane implements ListChangeListener {

    protected final PositionListPane positions;
    protected final WorkdayDateSpinner dateSpinner;
    protected final TextAreaWidget notesWidget;

    public static CorporateActionPane forType(CoreData data, ActionType type, final Consumer listener) {
        return switch (type) {
            case CapitalDistribution -> new CapitalDistributionEditor(data, listener);
            case NotionalDistribution -> new NotionalDistributionEditor(data,listener);
            case CashDistribution -> new CashDividendTemplateEditor(data, listener);
            case InSpecieDividend -> new InSpecieDividendTemplateEditor(data, listener);
            case Demerger -> new DemergerTemplateEditor(data, listener);
            case StockSplit -> new SplitEditor(data, listener);
            // Gilt behaviour has no editor here, and like the placeholder types it throws
            // IllegalStateException.
            case UKGiltBehaviour, NotUsed,NotUsed2 -> throw new IllegalStateException();
        };
    }

    /**
     * The store receives a pair of the item the pane was opened with and the edited value.
     */
    @Override
    protected final void updateItem(DbRecord item){
        CorporateAction edit = (CorporateAction) item;
        CoreData data = getPortfolio();
        CorporateAction oldValue = (CorporateAction) getItem();

        data.corpActionStore.updateChange(new Pair2<>(oldValue, edit));
    }

    @Override
    protected final  void addItem(DbRecord item){
        CorporateAction cashDiv = (CorporateAction) item;
        CoreData dataContext = getPortfolio();

        dataContext.corpActionStore.insertOne(cashDiv);
    }

    public CorporateActionPane(CoreData data, Consumer listener, String title){
        super(data, title, listener);
        this.positions = new PositionListPane(data);
        this.dateSpinner = new WorkdayDateSpinner(false);
        this.notesWidget = new TextAreaWidget();
        // Lets the notes area take up spare vertical space in a GridPane.
        GridPane.setVgrow(notesWidget.getNode(), Priority.ALWAYS);

        this.positions.setEnabled(false);

        data.corpActionStore.addListener(this);
    }

    @Override
    public void applyChanges(DbRecord item) {
        CorporateAction cashDiv = (CorporateAction) item;
        savePending(cashDiv);
    }

    public void savePending(CorporateAction corpAction) {
        // The spinner's value is cast to Integer and stored directly as the yyyymmdd date.
        corpAction.date = (Integer) dateSpinner.getValue();
        corpAction.notes = (String) notesWidget.getValue();
    }

    @Override
    protected void prepare(DbRecord item) {
        loadPending((CorporateAction) item);
    }

    protected void loadPending(CorporateAction corpAction) {
        super.prepare(corpAction);
        positions.listener.reset();
        positions.listener.addCondition(
                "include pending securities", (Predicate<Security>) security -> {

                    // A security with no sessionId always passes. One with a sessionId passes only
                    // when it matches the sessionId of the item the pane holds at filter time.
                    if(security.sessionId != null &&
                            security.sessionId != ((CorporateAction) getItem()).sessionId){
                        return false;
                    }
                    return true;

                });
        // The list is refreshed with the new filter before the action's security is selected in
        // it.
        positions.refresh();
        positions.refreshItem(corpAction.security);
        dateSpinner.setValue(corpAction.date);
        notesWidget.setValue(corpAction.notes);
    }

    /**
     * Copies the pending editor values into the item being edited, where a changed pair holds it
     * as its new value. Other actions are left as they are.
     */
    @Override
    public final void onItemsChanged(Collection pairs) {
        for (Object o : pairs) {
            // Every element must be a Pair2, or the cast fails.
            Pair2<?, ?> pair = (Pair2<?, ?>) o;
            // Only the pair whose second value is the pane's own item is saved into.
            if (pair.second != getItem()) {
                continue;
            }
            CorporateAction item = (CorporateAction) pair.second;
            savePending(item);
        }
    }

    @Override
    public final void onItemsRemoved(Collection items) {
        // Every removed action is passed to onSourceChanged, including ones other than the edited
        // item.
        for (Object item : items) {
            CorporateAction corpAction = (CorporateAction) item;
            onSourceChanged(corpAction);
        }
    }

    @Override
    public void onDispose() {
        // Unregistering stops the store from notifying the disposed pane.
        super.onDispose();
        CoreData data = getPortfolio();
        data.corpActionStore.removeListener(this);
    }

}
