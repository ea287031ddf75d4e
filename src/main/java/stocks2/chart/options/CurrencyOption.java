/*
 * Rescales each position's vector into a display currency chosen in a selection pane. visit looks
 * up the chosen currency's price series in the app model's infiller and normalizes the vector in
 * place. A change in the picker turns chart auto-refresh on and rebuilds. getLabel reads the same
 * selection, and onDispose releases the picker.
 */
package stocks2.chart.options;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import app.ui.extract.BaseExtractor;
import app.vector.TaggedVector;
import stocks2.core.PortlyApp;
import stocks2.core.columns.Position;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.price.PriceSeries;
import stocks2.gui.dialogs.CurrencySelectionPane;

/*
 * Convert values to display currency
 */
public final class CurrencyOption extends BaseExtractor
    {
    private CurrencySelectionPane currencyPicker = new CurrencySelectionPane(PortlyApp.getInstance().getModel(), false, false);
    
    /**
     * Stops a second listener from being added each time buildControls runs again for the same
     * option.
     */
    private boolean changeListenerAdded = false;
    
    public CurrencyOption()
        {
        currencyPicker.usageNote = "used by the security price chart";
        }

    @Override
    public final void visit(Position position, TaggedVector vector)
        {
        // Needs a current selection whose item is a Security, or the call or the cast fails.
        Security currency = (Security) currencyPicker.getSelectedItem().item;
        PriceSeries cfx = PortlyApp.getInstance().getModel().priceInfiller.seriesFor(currency);
        // The vector is changed in place; nothing is returned.
        cfx.normalizeToEod(vector);
        }

    private void resetCurrencyView()
        {
        // Auto-refresh is switched on before the rebuild, so the rebuilt chart follows later
        // changes.
        getChart().setAutoRefresh(true);
        rebuild();
        }
    
    @Override
    public final void buildControls(Pane row)
        {
        currencyPicker.refresh();
        
        currencyPicker.refreshItem(Currency2.baseCurrency);
        
        // The change listener is added on the first build only.
        if (!changeListenerAdded)
            {
            currencyPicker.addChangeListener(() -> resetCurrencyView());
            changeListenerAdded = true;
            }
        
        row.getChildren().addAll(
            new Label("Display currency "),
            currencyPicker.getNode());
        }
    
    @Override
    public final String getLabel()
        {
        return "Converting to " + ((Security) currencyPicker.getSelectedItem().item).shortName;
        }
    
    @Override
    public final void onDispose()
      {
      currencyPicker.onDispose();
      }
    }
