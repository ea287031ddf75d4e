/*
 * A fluent builder for an EditorPanel around a decimal value field. The with... and allow...
 * methods set flags that choose the editor type, the zero and sign rules, and whether a currency
 * picker and market price button are added. When an input adapter is given, build wires the new
 * field and any new currency picker into it, so the button can read and write the other form
 * inputs.
 */
package stocks2.gui.dialogs;

import app.ui.editors.DecimalEditor;
import app.ui.editors.PlainDecimalEditor;
import stocks2.core.store.CoreData;

public final class ValuationFieldBuilder {
    private boolean marketValue;
    /**
     * True by default; allowNegative clears it.
     */
    private boolean makePositive = true;
    /**
     * False by default; allowZero sets it.
     */
    private boolean allowZero = false;
    
    private ValuationInputAdapter inputs;
    private boolean hasCurrency;
    private boolean showAddButton;
    
    private CoreData currencies;
    
    public ValuationFieldBuilder(){ }
    
    public final ValuationFieldBuilder withMarketValue(){
        this.marketValue = true;
        return this;
    }
    
    public final ValuationFieldBuilder allowNegative(){
        this.makePositive = false;
        return this;
    }
    
    public final ValuationFieldBuilder allowZero(){
        this.allowZero = true;
        return this;
    }
    
    public final ValuationFieldBuilder withCurrencies(final CoreData context, final boolean showAddButton){
        this.hasCurrency = true;
        this.showAddButton = showAddButton;
        this.currencies = context;
        
        return this;
    }

    public final ValuationFieldBuilder withInputs(final ValuationInputAdapter inputAdapter){
        this.inputs = inputAdapter;
        return this;
    }
    
    public final EditorPanel build(){
        // withMarketValue selects DecimalEditor. Otherwise a PlainDecimalEditor is used, and
        // allowZero and makePositive apply to both.
        final DecimalEditor input = marketValue ? new DecimalEditor(false, allowZero, makePositive) : new PlainDecimalEditor(false, allowZero, makePositive);
        EditorPanel panel = new EditorPanel(input);
        
        if(inputs != null){
            // The adapter is given the value field, which setAccruedValue writes into.
            inputs.valueInput = input;
            
            if(hasCurrency){
                // This pane shows no add or edit buttons, and showAddButton is not passed on
                // here.
                CurrencySelectionPane currencyPane = new CurrencySelectionPane(currencies, false, false);
                panel.withCurrencyPane(currencyPane);
                // The adapter receives the new picker, which setAccruedValue with a currency uses.
                inputs.currencySelector = currencyPane;
                panel.withAccruedPane(new MarketPriceButton(inputs));
            }
            else {
                // Without withCurrencies, the adapter must already hold a currency selector from
                // elsewhere, or build throws.
                if(inputs.currencySelector == null)
                    throw new RuntimeException("You can't have a 'market value' button without a currency list !");
                else{
                    panel.withAccruedPane(new MarketPriceButton(inputs));
                }
            }
        }
        else if(hasCurrency){
            // Without an adapter only the picker is added; showAddButton applies, there is no edit
            // button and no market price button.
            panel.withCurrencyPane(new CurrencySelectionPane(currencies, showAddButton, false));
        }
        
        return panel;
    }
    
    
}
