/*
 * A nested side-bar page labelled "Securities". It shows a RegularSecurityBrowser over the shared
 * application model, created on first display.
 */
package stocks2.pages;

import ui.Tab2;
import stocks2.core.PortlyApp;
import stocks2.core.editor.RegularSecurityBrowser;

public final class SecuritiesPage extends Page {

    SecuritiesPage( PageOrganizer owner ) {
        super( owner, true );
    }
    @Override
    protected final Tab2 createController() {
        return new RegularSecurityBrowser( PortlyApp.getInstance().getModel() );
    }
    @Override
    public final String toString() {
        return "Securities";
    }


}
