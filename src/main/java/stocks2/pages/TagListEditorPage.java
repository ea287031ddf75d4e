/*
 * A nested side-bar page whose label comes from the message bundle. It shows a TagEditor over the
 * shared application model, built when first shown.
 */
package stocks2.pages;

import app.format.Messages;
import ui.Tab2;
import stocks2.core.PortlyApp;
import stocks2.core.tags.TagEditor;

public final class TagListEditorPage extends Page {

    TagListEditorPage( PageOrganizer theOrganizer ) {
        super( theOrganizer, true );
    }
    @Override
    protected final Tab2 createController() {
        return new TagEditor( PortlyApp.getInstance().getModel() );
    }
    @Override
    public final String toString() {
        return Messages.get( "TagListEditorComponent" );
    }

}
