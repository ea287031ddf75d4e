/*
 * A nested side-bar page whose label comes from the message bundle and whose content, a
 * HelpAction, is created when first shown.
 */
package stocks2.pages;

import app.format.Messages;
import ui.Tab2;
import stocks2.core.config.HelpAction;

public final class ConfigEditorPage extends Page {

    ConfigEditorPage( PageOrganizer theOrganizer ) {
        super( theOrganizer, true );
    }

    @Override
    public final String toString() {
        return Messages.get( "Stocks2ConfigEditor" );
    }
    @Override
    protected final Tab2 createController() {
        return new HelpAction();
    }

}
