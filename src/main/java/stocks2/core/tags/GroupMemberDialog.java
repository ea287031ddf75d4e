/*
 * Edit pane with one display-name field, used to add or edit a member of a tag group. prepare
 * copies the record's shortName into the field, and applyChanges writes the field back. The result
 * then goes to the tag store, either as an insert or as an (old, new) change pair.
 */
package stocks2.core.tags;

import java.util.function.Consumer;

import javafx.application.Platform;

import app.db.DbRecord;
import app.measure.Pair2;
import app.ui.editors.TextEditor;
import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.AbstractEditPane;

/**
 * Dialog for editing a single tag value
 */

public final class GroupMemberDialog extends AbstractEditPane
{
    private TextEditor displayName = new TextEditor();

    public GroupMemberDialog( CoreData coreData, Consumer consumer, Tag group )
    {
        // group must not be null, because its shortName is built into the help text.
        super(
                coreData, "Group Member", consumer,
                "Use this screen to add a new member to [" +
                group.shortName + "]. You can view and edit the membership of all groups " +
                "using the 'User-defined groups' page (just follow the link at the left of the screen)"
        );

        addField( "Display name", displayName, "" );

        // Focus is requested later on the FX application thread, after the constructor has
        // returned.
        Platform.runLater( displayName::requestFocus );
    }

    @Override
    protected final void updateItem( DbRecord item )
    {
        // Passes the current item and its updated copy to the store as a change pair.
        getPortfolio().tagStore.updateChange( new Pair2( (Tag) getItem(), (Tag) item ) );
    }

    @Override
    protected final void addItem( DbRecord item )
    {
        getPortfolio().tagStore.insertOne( (Tag) item );
    }

    @Override
    public final void applyChanges( DbRecord item )
    {
        ( (Tag) item ).shortName = (String) displayName.getValue();
    }

    @Override
    protected final void prepare( DbRecord item )
    {
        // The cast means that a record which is not a Tag throws ClassCastException before the
        // field is filled.
        super.prepare( (Tag) item );
        displayName.setValue( ( (Tag) item ).shortName );
    }
}
