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

/**
 * Reads valuation inputs from form widgets and writes computed values back into them.
 */
public class ValuationInputAdapter implements ValuationInputs {

    private PositionListPane listPane;
    private WorkdayDateSpinner quantityField;
    private IntegerEditor periodField;
    private DecimalEditor rateField;
    private ComboWidget interestField;
    private AccruedInterestModel accruedPanel;
    /**
     * Both public fields are set later by ValuationFieldBuilder.build.
     * setAccruedValue(PrimaryCurrency, ...) fails until that has run.
     */
    public CurrencySelectionPane currencySelector;
    public DecimalEditor valueInput;

    public ValuationInputAdapter(final WorkdayDateSpinner quantityField, final IntegerEditor periodField, final PositionListPane listPane, final DecimalEditor rateField, AccruedInterestModel accruedPanel, final ComboWidget interestField){
        this.listPane = listPane;
        this.quantityField = quantityField;
        this.periodField = periodField;
        this.rateField = rateField;
        this.accruedPanel = accruedPanel;
        this.interestField = interestField;
    }
    
    public ValuationInputAdapter(final WorkdayDateSpinner quantityField, final IntegerEditor periodField, final PositionListPane listPane, final DecimalEditor rateField){
        // Leaves accruedPanel and interestField null. setAccruedValue with a type, and
        // getInterestBasis, then fail.
        this(quantityField, periodField, listPane, rateField, null, null);        
    }

    @Override
    public final void setAccruedValue(PrimaryCurrency cash, BigDecimal amount){
        currencySelector.refreshItemFor(cash);
        valueInput.applyValue(amount);
    }

    @Override
    public final void setAccruedValue(final AccruedInterestType type, final BigDecimal amount){
        accruedPanel.typeField.applyValue(type);
        accruedPanel.amountField.applyValue(amount);
    }
    
    @Override
    public final Security getCurrency() { 
        // Returns null when nothing is selected. Otherwise it unwraps the security from the list
        // item.
        return listPane.getValue() == null ? null : (Security) ((RichListItem) listPane.getValue()).item;
    }
    
    @Override
    public BigDecimal getRate() { return (BigDecimal)rateField.getValue(); }
    
    /**
     * The quantity field must also be a RepeatSpinner. A null value fails on unboxing.
     */
    @Override
    public final int getQuantity() { return (Integer) ((RepeatSpinner)quantityField).getValue(); }
 
    @Override
    public final int getDuration() {
        // A null period fails on the int cast.
        return (int) periodField.getValue();
    }

    @Override
    public final TransactionType getInterestBasis() { return (TransactionType) interestField.getValue(); }

}
