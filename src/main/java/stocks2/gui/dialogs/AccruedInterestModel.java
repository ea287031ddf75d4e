/*
 * Edits a TaxStatusAmount as a pair of widgets: a type combo and an amount field. Whenever the
 * type changes or a value is loaded, the amount is cleared and disabled for NotApplicable and
 * enabled for any other type. buildValue reads both fields back and drops the amount to null for
 * NotApplicable.
 */
package stocks2.gui.dialogs;

import java.math.BigDecimal;

import app.widget.CompoundWidget;
import app.widget.combo.ComboWidget;
import app.ui.editors.PlainDecimalEditor;
import stocks2.core.transaction.TaxStatusAmount;

public final class AccruedInterestModel extends CompoundWidget {
    public final ComboWidget typeField = new ComboWidget();
    public final PlainDecimalEditor amountField = new PlainDecimalEditor();
    
    public AccruedInterestModel(){
        this.addWidget(typeField);
        this.addWidget(amountField);
        
        // Keeps the amount field's enabled state in step with the chosen type.
        typeField.addChangeListener(this::updateAmountEnabled);
    }

    @Override
    public final void setValue(final Object value){
        final TaxStatusAmount model = (TaxStatusAmount) value;
        typeField.setValue(model.treatment);
        amountField.setValue((Object) model.amount);
        updateAmountEnabled();
    }

    public final TaxStatusAmount buildValue(){
        TaxStatusAmount model = new TaxStatusAmount();
        model.treatment = (AccruedInterestType) typeField.getValue();
        // For example, NotApplicable with 12.50 still in the field gives a null amount.
        model.amount = model.treatment == AccruedInterestType.NotApplicable ? null : (BigDecimal)amountField.getValue();
        return model;
    }

    private void updateAmountEnabled(){
        AccruedInterestType type = (AccruedInterestType) typeField.getValue();
        if(type == AccruedInterestType.NotApplicable){
            // The amount is cleared before the field is disabled, so no stale amount remains
            // visible for NotApplicable.
            amountField.applyValue((Object) null);
            amountField.setEnabled(false);
        }
        else{
            amountField.setEnabled(true);
        }

    }
    
    @Override
    public final Object getValue(){
        return buildValue();
    }

    @Override
    public final void applyValue(final Object value){
        TaxStatusAmount data = (TaxStatusAmount) value;
        typeField.applyValue(data.treatment);
        amountField.applyValue(data.amount);
        // Runs again after loading, because a loaded NotApplicable value must disable the amount
        // field.
        updateAmountEnabled();
    }

    
}
