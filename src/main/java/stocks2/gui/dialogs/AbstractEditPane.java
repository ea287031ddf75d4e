/*
 * Base for form panes that edit one database record inside a dialog. Callers set the record and
 * mode with setItemAndMode before the pane is used. Subclasses add widgets with addField and
 * implement applyChanges, addItem and updateItem. canClose copies field values into the record and
 * reports a failure as a warning. isRefreshable does the same for this pane and any child panes,
 * then adds or updates the record and passes it to the onSaved callback. The saving flag stops
 * onSourceChanged from reloading the form while this pane's own write is in progress.
 */
package stocks2.gui.dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.format.Messages;
import log.Log;
import app.ui.ComponentBase;
import app.ui.FormGrid;
import app.ui.UiFactory;
import app.ui.edit.EditMode;
import app.widget.Widget;
import app.widget.WidgetException;
import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import stocks2.core.currency.SecurityEditor;
import stocks2.core.filter.PortfolioSource;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.gui.EditDialog;
import stocks2.util.ActionLabels;

public abstract class AbstractEditPane extends ComponentBase implements PortfolioSource {
    
    /**
     * Set only through setItemAndMode. View disables every field in onHide. Add makes
     * hasUnsavedChanges return true and makes isRefreshable call addItem instead of updateItem.
     */
    protected EditMode mode;
    private final CoreData session;
    /**
     * Receives the record after each successful save in isRefreshable; it may be null.
     */
    private final Consumer onSaved;
    /**
     * Every widget added through addField, in order; used to disable fields in View mode, to check
     * validity and to dispose them.
     */
    private List fields = new ArrayList<>();
    /**
     * The record being edited; it is null until setItemAndMode runs, and onHide does nothing while
     * it is null.
     */
    private DbRecord itemHolder;
    public final String titleKey;
    
    /**
     * The key is resolved twice through Messages: as given for the title, and with ".help"
     * appended for the help text, e.g. key "x" also reads "x.help".
     */
    public AbstractEditPane(final CoreData session, final String titleKey, final Consumer onSaved){
        this(session, Messages.get(titleKey), onSaved, Messages.get(titleKey + ".help"));
    }
    
    public AbstractEditPane(final CoreData session, final String title, final Consumer onSaved, final String helpText) {
        super(helpText);
        this.session = session;
        this.onSaved = onSaved;
        // Holds the title argument as passed; getTitle combines it with the mode through
        // ActionLabels.
        this.titleKey = title;
    }
    
    public final void setItemAndMode(final SessionTransaction transaction, final EditMode mode){
        // Passing the same record that is already held throws IllegalStateException.
        if(itemHolder == transaction)
            throw new IllegalStateException();
        
        // A recordId of -1 marks a record not yet stored and must come with Add; an id of 0 or
        // more must come with any other mode. For example, id 5 with Add throws.
        if(transaction.recordId == -1 && mode != EditMode.Add || transaction.recordId >= 0 && mode == EditMode.Add)
            throw new IllegalStateException();
        
        itemHolder = transaction;
        this.mode = mode;
    }
    
    @Override
    public final void onHide(){
        if(itemHolder == null)
            return;
        
        // In View mode every field is disabled before prepare receives the record.
        if(mode == EditMode.View){
            for(Object field : fields){
                Widget widget = (Widget)field;
                widget.setEnabled(false);
            }            
        }
        // prepare is empty by default and receives the current record; the dialog is refreshed
        // afterwards.
        prepare(itemHolder);
        this.refreshParent();
    }
    
    protected void prepare(final DbRecord dataWrapper) { }
    protected abstract void applyChanges(final DbRecord dataWrapper);
    protected abstract void addItem(final DbRecord dataWrapper);
    protected abstract void updateItem(final DbRecord dataWrapper);   

    @Override
    public final CoreData getPortfolio() { return session; }
    
    @Override
    public final boolean canClose() {
        try{
            // Only this pane's own fields are applied here, not child panes. A WidgetException
            // carries the failing widget, so it can be highlighted; any other exception only shows
            // its message.
            applyChanges(itemHolder.getEntity());
            return true;
        }
        catch(final WidgetException we){
            state.warning(we.getMessage());
            we.widget.highlightFailure();
            return false;
        }
        catch(final Exception e){
            state.warning(e.getMessage());
            return false;
        }
    }
    
    @Override
    public final boolean isRefreshable(){
        // Saving needs a record and a mode other than View; otherwise this throws
        // IllegalStateException.
        if(itemHolder == null || mode == EditMode.View)
            throw new IllegalStateException();
        
        // A pane bound through addChild returns true without writing, because its parent applies
        // this pane's fields to the shared record.
        if(boundToParent)
            return true;

        // Set before writing, so onSourceChanged ignores change notices for this record that the
        // save raises; the finally block clears it whether the save succeeds or fails.
        saving = true;
        
        try{
            SessionTransaction security = itemHolder.getEntity();
            applyChanges(security);
            // Child panes apply their fields to the same record before it is written, so one add
            // or update stores both.
            if(!children.isEmpty()){
                for(Object child : children){
                    AbstractEditPane editor = (AbstractEditPane)child;
                    editor.applyChanges(security);
                }
            }
            if(mode == EditMode.Add){
                addItem(security);
                itemHolder = security;
            }
            else{
                updateItem(security);
            }
            
        }
        catch(Exception e){
            Log.warning("An unexpected problem occurred while writing changes to the database :");
            Log.warning(e.getMessage());
            state.warning("Could not save - " + Messages.get("please check warnings"));
            return false;
        }
        finally{
            saving = false;
        }
        
        // Runs only after a successful write and outside the try block, so exceptions from the
        // callback are not caught here.
        if(onSaved != null)
            onSaved.accept(itemHolder);

        return true;
    }
    
    protected final FormGrid fieldGrid = new FormGrid();
    
    @Override
    public final Region getContent() {
        fieldGrid.setPadding(new Insets(8d, 3d, 8d, 3d));
        VBox vbox = UiFactory.newSpacedColumn();
        vbox.getChildren().addAll(info, fieldGrid);
        VBox.setVgrow(fieldGrid, Priority.ALWAYS);
        return vbox;
    }
    
    /**
     * Only an EditDialog is refreshed; any other dialog type is left alone. Each field's
     * validation change calls this.
     */
    protected void refreshParent(){
        if(state.getDialog() instanceof EditDialog){
            EditDialog dialog = (EditDialog) state.getDialog();
            dialog.refresh();
        }
    }
    
    /**
     * Each field is kept for validity checks and disposal, refreshes the dialog when its
     * validation changes, and uses the pane state as its highlighter. A minimum width of
     * NEGATIVE_INFINITY equals Region.USE_PREF_SIZE, so the label never shrinks below its
     * preferred width.
     */
    protected void addField(String caption, Widget field, String helpNotes){
        fields.add(field);
        field.addValidationListener(this::refreshParent);
        field.setHighlighter(state);
        Label fieldLabel = fieldGrid.addRow(caption, helpNotes, field.getNode());
        fieldLabel.setMinWidth(Double.NEGATIVE_INFINITY);
    }
    
    protected final void addField(final String key, final Widget field){
        addField(Messages.get(key), field, Messages.get(key + ".help"));
    }
    
    @Override
    public boolean hasUnsavedChanges(){
        // An Add form always counts as unsaved. Otherwise only an invalid field counts, so valid
        // edits in Edit mode give false.
        if(mode == EditMode.Add)
            return true;
        
        for(final Object field : fields){
            Widget widget = (Widget)field;
            if(widget.isInvalid())
                return true;
        }

        return false;
    }

    private boolean saving = false;

    /**
     * A change to the record held here reloads the form through onHide, unless this pane's own
     * save is running.
     */
    protected final void onSourceChanged(final Object newValue){
        if(newValue == itemHolder){
            if(saving)
                return;
            else
                onHide();
        }
    }
    
    /**
     * Removing the record being edited closes the whole dialog.
     */
    protected final void onItemRemoved(final SessionTransaction tx){
        if(tx == itemHolder){
            state.getDialog().hide();
        }        
    }
    
    /**
     * For failures outside a form's own fields, which have no field to highlight.
     */
    public static void showError(final String message){
        Alert alert = new Alert(Alert.AlertType.ERROR, message, ButtonType.CLOSE);
        alert.setHeaderText(null);
        alert.showAndWait();
    }
    
    public final DbRecord getItem() { return itemHolder; }
    
    public final EditMode getMode() { return mode; }
    
    private boolean boundToParent = false;
    private final List children = new ArrayList<>();
    
    /**
     * Marks the child as bound, so its own isRefreshable returns true without writing. The cast
     * requires the SecurityEditor to be an AbstractEditPane.
     */
    public final void addChild(final SecurityEditor other){
        ((AbstractEditPane) other).boundToParent = true;
        children.add(other);
    }
    
    @Override
    public void onDispose(){
        // Each field is disposed before the base class disposes itself.
        for(Object field : fields){
            Widget widget = (Widget)field;
            widget.onDispose();
        }
        super.onDispose();
    }
    

    @Override
    public final String getTitle(){
        // With no title the base title is used; otherwise the mode chooses the wording through
        // ActionLabels.
        return titleKey == null ? super.getTitle() : ActionLabels.titleFor(mode, titleKey);
    }
}
