/*
 * Base for combo-box pickers that sit in a toolbar with the combo, an optional add button and an
 * optional view/edit button. Subclasses fill the list in refresh and supply the editor tab in
 * createDialog. Both buttons show that tab in a new EditDialog using the widget's highlighter. The
 * edit button is disabled whenever nothing is selected, and every notifyListeners call updates it.
 */
package stocks2.gui.dialogs;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import ui.Tab2;
import app.widget.combo.AutoCompleteComboWidget;
import stocks2.core.filter.PortfolioSource;
import stocks2.core.store.CoreData;
import stocks2.gui.EditDialog;

public abstract class ListPaneBase extends AutoCompleteComboWidget implements PortfolioSource {
    
    final CoreData context;
    
    public ListPaneBase(final CoreData context, final boolean allowNew, final boolean allowEdit){
        this.context = context;
        this.toolbar.setSpacing(4d);
        this.toolbar.getChildren().addAll(comboBox);
        
        // Created even when allowNew is false, because setEnabled shows or hides it.
        // createAddButton is called from this constructor, before subclass field initializers run.
        this.addButton = createAddButton();
        this.editButton = new Button("View/edit...");
        
        if(allowNew){
            this.addButton.setOnAction(event -> openAddDialog());
            this.addButton.setFocusTraversable(false);
            toolbar.getChildren().addAll(addButton);
        }
        
        if(allowEdit){
            this.editButton.setOnAction(event -> {
                Tab2 tab = createDialog(true);
                new EditDialog(highlighter, tab).show();
            });
            this.editButton.setFocusTraversable(false);
            // Starts disabled; notifyListeners enables it once a value is chosen.
            this.editButton.setDisable(true);
            this.toolbar.getChildren().addAll(editButton);
        }
    }
    
    /**
     * Field initializers run before the constructor body, so the toolbar already exists when the
     * constructor fills it.
     */
    private HBox toolbar = new HBox();
    private final Button addButton;
    private final Button editButton;

    protected Button createAddButton() {
        return new Button("Add new...");
    }

    public abstract void refresh();

    protected void openAddDialog() {
        Tab2 tab = createDialog(false);
        EditDialog dialog = new EditDialog(highlighter, tab);
        dialog.show();
    }
    
    @Override
    public final void notifyListeners(){
        super.notifyListeners();
        editButton.setDisable(comboBox.getValue() == null);
    }
    
    protected abstract Tab2 createDialog(boolean isEdit);

    protected void refreshAndReselect(){
        // The same entry object is re-applied after refresh; subclasses that build new entries
        // override this.
        Object selectedItem = comboBox.getValue();
        refresh();
        applyValue(selectedItem);
    }
    
    @Override
    public final void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // Disabling the widget also hides the add button and removes it from the layout; the edit
        // button is left as it is.
        addButton.setManaged(enabled);
        addButton.setVisible(enabled);
    }
    
    @Override
    public final Node getNode() { return toolbar; }

    @Override
    public final CoreData getPortfolio() { return context; }

}
