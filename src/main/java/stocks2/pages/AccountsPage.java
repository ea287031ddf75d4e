/*
 * A nested side-bar page labelled "Accounts". Its AccountsController is built from the
 * application's shared model when the page is first shown.
 */
package stocks2.pages;

import ui.Tab2;
import stocks2.core.PortlyApp;
import stocks2.core.accounts.AccountsController;

public final class AccountsPage extends Page {

    AccountsPage( PageOrganizer theOrganizer ) {
        super( theOrganizer, true );
    }
    @Override
    protected final Tab2 createController() {
        return new AccountsController( PortlyApp.getInstance().getModel() );
    }
    @Override
    public final String toString() {
        return "Accounts";
    }


}
