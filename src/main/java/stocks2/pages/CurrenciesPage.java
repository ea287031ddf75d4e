/*
 * A nested side-bar page labelled "Currencies". It shows a CurrencyBrowser over the application's
 * shared model, built lazily on first display.
 */
package stocks2.pages;

import ui.Tab2;
import stocks2.core.PortlyApp;
import stocks2.core.currency2.CurrencyBrowser;

public final class CurrenciesPage extends Page {

    CurrenciesPage( PageOrganizer theOrganizer ) {
        super( theOrganizer, true );
    }
    @Override
    protected final Tab2 createController() {
        return new CurrencyBrowser( PortlyApp.getInstance().getModel() );
    }
    @Override
    public final String toString() {
        return "Currencies";
    }


}
