/*
 * A nested side-bar page labelled "Welcome !" that shows a WelcomeController. It is also the
 * fallback selection after a deletion.
 */
package stocks2.pages;

import ui.Tab2;
import stocks2.gui.WelcomeController;

public final class WelcomePage extends Page {

    WelcomePage( PageOrganizer theOrganizer ) {
        super( theOrganizer, true );
    }

    @Override
    public final String toString() {
        return "Welcome !";
    }

    @Override
    protected final Tab2 createController() {
        return new WelcomeController();
    }

}
