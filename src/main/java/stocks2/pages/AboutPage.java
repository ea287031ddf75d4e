/*
 * A nested side-bar page labelled "About this app" whose AboutController content is built on first
 * display.
 */
package stocks2.pages;

import ui.Tab2;
import stocks2.gui.AboutController;

public final class AboutPage extends Page {

    AboutPage( PageOrganizer theOrganizer ) {
        super( theOrganizer, true );
    }
    @Override
    public final String toString() {
        return "About this app";
    }
    @Override
    protected final Tab2 createController() {
        return new AboutController();
    }


}
