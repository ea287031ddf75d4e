/*
 * A dropdown of currencies for forms. It reuses the position list but admits only currency
 * securities, and opens the matching editor for adding or editing. Cash currencies are edited with
 * PrimaryCurrencyEditor inside a PrimaryCurrencyEditDialog; other currencies are edited with
 * DerivedCurrencyEditor. getValue requires a selection and throws RequiredValueException
 * otherwise, while peekSelected returns the raw selection, which may be null.
 */
package stocks2.gui.dialogs;

import ui.Tab2;
import app.ui.edit.EditMode;
import app.widget.RequiredValueException;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.DerivedCurrency;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.currency2.DerivedCurrencyEditor;
import stocks2.core.currency2.PrimaryCurrencyEditDialog;
import stocks2.core.currency2.PrimaryCurrencyEditor;
import stocks2.core.store.CoreData;

public class CurrencySelectionPane extends PositionListPane {

    /**
     * Where the picker is used, named in the message shown when no currency is chosen.
     */
    public String usageNote;

    public CurrencySelectionPane(CoreData context, boolean showAddButton, boolean showEditButton) { super(context, showAddButton, showEditButton); }

    /**
     * Inverts the inherited rule: only securities for which isCurrency() is true are listed, and
     * those are exactly what the base class excludes.
     */
    @Override
    protected boolean isSelectable(Security s) {
        return s.isCurrency();
    }

    @Override
    protected final Tab2 createDialog(boolean openInEditMode) {
        if(openInEditMode){
            // Edit mode relies on a selected entry; ListPaneBase keeps the edit button disabled
            // while the combo is empty.
            Security security = (Security) ((RichListItem) comboBox.getValue()).item;
            // isCash chooses the editor: true treats the security as a PrimaryCurrency, and false
            // casts it to DerivedCurrency.
            if(security.isCash()){
                // onItemChanged, which re-selects the entry for a changed security, is handed to
                // the editor.
                PrimaryCurrencyEditor editor = new PrimaryCurrencyEditor(context, this::onItemChanged);
                editor.setItemAndMode((PrimaryCurrency) security, EditMode.Edit);
                return new PrimaryCurrencyEditDialog((PrimaryCurrency) security, editor);
            }
            else{
                DerivedCurrencyEditor editor = new DerivedCurrencyEditor(context, this::onItemChanged);
                editor.setItemAndMode((DerivedCurrency) security, EditMode.Edit);
                return editor;
            }
        }
        else {
            //Default to a primary currency
            PrimaryCurrency fake = (PrimaryCurrency) Security.create(SecurityType.PrimaryCurrency);
            // The new, unsaved primary currency is opened in Add mode.
            PrimaryCurrencyEditor editor = new PrimaryCurrencyEditor(context, this::onItemChanged);
            editor.setItemAndMode(fake, EditMode.Add);
            return editor;
        }
    }

    public final RichListItem<Currency2> getSelectedItem() throws RequiredValueException {
        RichListItem<Currency2> r = (RichListItem<Currency2>) super.getValue();
        // For example, with usageNote "fees" the message ends in " (fees)"; with a null note no
        // parentheses are added.
        if(r == null)
            throw new RequiredValueException(this, "Please select a currency from the dropdown list" + (usageNote == null ? "" : " (" + usageNote + ")"));
        return r;
    }

    public final RichListItem peekSelected() {
        return (RichListItem) super.getValue();
    }

    @Override
    public final Object getValue(){
        // Goes through getSelectedItem, so reading the value with nothing chosen throws instead of
        // returning null.
        return getSelectedItem();
    }
}
