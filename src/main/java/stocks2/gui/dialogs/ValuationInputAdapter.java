/*
 * Implements ValuationInputs by reading the form's own widgets for date, time, security, quantity,
 * side and accrued interest. ValuationFieldBuilder.build fills the public fields currencySelector
 * and valueInput after construction. setAccruedValue with a currency writes through those two
 * fields, so it relies on build having run. The other setAccruedValue writes into the accrued
 * panel's type and amount fields.
 */
package stocks2.gui.dialogs;

import java.math.BigDecimal;

import app.widget.combo.ComboWidget;
import app.ui.editors.DecimalEditor;
import app.ui.editors.IntegerEditor;
import app.ui.editors.RepeatSpinner;
import app.ui.editors.WorkdayDateSpinner;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.core.transaction.TransactionType;

public class ValuationInputAdapter implements ValuationInputs {

    private PositionListPane listPane;
    private WorkdayDateSpinner dateField;
    private IntegerEditor timeField;
    private DecimalEditor quantityField;
    private ComboWidget sideField;
    private AccruedInterestModel accruedPanel;
    public CurrencySelectionPane currencySelector;
    public DecimalEditor valueInput;

    public ValuationInputAdapter(final WorkdayDateSpinner dateField, final IntegerEditor timeField, final PositionListPane listPane, final DecimalEditor quantityField, AccruedInterestModel accruedPanel, final ComboWidget sideField){
        this.listPane = listPane;
        this.dateField = dateField;
        this.timeField = timeField;
        this.quantityField = quantityField;
        this.accruedPanel = accruedPanel;
        this.sideField = sideField;
    }
    
    public ValuationInputAdapter(final WorkdayDateSpinner dateField, final IntegerEditor timeField, final PositionListPane listPane, final DecimalEditor quantityField){
        // Leaves accruedPanel and sideField null. setAccruedValue with a type, and
        // getSide, then fail.
        this(dateField, timeField, listPane, quantityField, null, null);        
    }

    @Override
    public final void setAccruedValue(PrimaryCurrency cash, BigDecimal amount){
        // Selects the entry whose item is this currency, matched by reference, then puts the
        // amount in the value field.
        currencySelector.refreshItemFor(cash);
        valueInput.applyValue(amount);
    }

    @Override
    public final void setAccruedValue(final AccruedInterestType type, final BigDecimal amount){
        // Writes the two fields directly rather than through the panel's applyValue, so
        // updateAmountEnabled is not called from here.
        accruedPanel.typeField.applyValue(type);
        accruedPanel.amountField.applyValue(amount);
    }
    
    @Override
    public final Security getSecurity() { 
        // Null when nothing is selected; otherwise the selected entry's item.
        return listPane.getValue() == null ? null : (Security) ((RichListItem) listPane.getValue()).item;
    }
    
    @Override
    public BigDecimal getQuantity() { return (BigDecimal)quantityField.getValue(); }
    
    /**
     * The date field must also be a RepeatSpinner. A null value fails on unboxing.
     */
    @Override
    public final int getDate() { return (Integer) ((RepeatSpinner)dateField).getValue(); }
 
    @Override
    public final int getTime() {
        // A null time fails on the int cast.
        return (int) timeField.getValue();
    }

    @Override
    public final TransactionType getSide() { return (TransactionType) sideField.getValue(); }

}
