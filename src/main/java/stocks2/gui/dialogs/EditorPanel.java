/*
 * Groups a decimal input with an optional currency picker and an optional market price button.
 * Each with... method adds its part as a child widget and returns the panel for chaining, as
 * ValuationFieldBuilder does.
 */
package stocks2.gui.dialogs;

import app.widget.CompoundWidget;
import app.ui.editors.DecimalEditor;

public final class EditorPanel extends CompoundWidget {
    public final DecimalEditor inputField;
    public CurrencySelectionPane currencyPane;
    public MarketPriceButton accruedPane;
    
    EditorPanel(final DecimalEditor inputField) {
        this.inputField = inputField;
        addWidget(inputField);
    }
    
    final EditorPanel withAccruedPane(MarketPriceButton accruedPane){
        addWidget(accruedPane);
        this.accruedPane = accruedPane;
        return this;
    }
    
    final EditorPanel withCurrencyPane(CurrencySelectionPane currencyPane){
        this.currencyPane = currencyPane;
        addWidget(currencyPane);
        return this;
    }

    @Override
    public final void onDispose(){
        // The currency pane is disposed explicitly after the base, and its onDispose removes its
        // store listener.
        super.onDispose();
        if(currencyPane != null){
            currencyPane.onDispose();
        }
    }

}
