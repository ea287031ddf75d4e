/*
 * Right-hand list of tag values for the group selected in TagEditor. It inserts and deletes
 * through the application's tag store and reports the outcome through the owner's state. Its
 * context menu is built from the current selection, and each selection change refreshes the
 * owner's buttons.
 */
package stocks2.core.tags;

import java.util.Objects;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.MenuItem;

import app.format.Messages;
import log.Log;
import app.ui.list.EditableListView;
import stocks2.core.PortlyApp;

final class ValueListView extends EditableListView
{
    private TagEditor owner;

    ValueListView( TagEditor owner )
    {
        super();
        this.owner = Objects.requireNonNull( owner );
    }

    /**
     * Needs a selected group, because the new tag takes that group's groupId. The new tag starts
     * as "New tag" with ordinal 0.
     */
    @Override public final void onInsert()
    {
        final Tag tag = new Tag();
        tag.shortName = "New tag";
        tag.ordinal = 0;
        tag.groupId = ( (Tag) owner.groupList.getSelectionModel().getSelectedItem() ).groupId;

        try
        {
            // The tag is not added to the items here. select finds it only if it is already
            // listed, for example after TagEditor.onTagAdded has appended it. layout then runs
            // before editSelected starts editing the row.
            PortlyApp.getInstance().getModel().tagStore.insertOne( tag );
            getSelectionModel().select( tag );
            layout();
            editSelected();
        }
        catch ( Exception e )
        {
            // A failed insert is shown as a warning and is not rethrown.
            owner.state.warning( e.getMessage() );
        }
    }

    @Override public final void onDelete()
    {
        try
        {
            final Tag tag = (Tag) owner.valueList.getSelectionModel().getSelectedItem();
            if ( tag != null )
            {
                // The store delete runs first. If it throws, the item stays in the list, the
                // exception is logged, and the user sees a generic warning.
                PortlyApp.getInstance().getModel().tagStore.deleteOne( tag );
                getItems().remove( tag );
                owner.state.info( "Successfully deleted [" + tag.shortName + "]" );
            }
        }
        catch ( Exception e )
        {
            Log.logException( e );
            owner.state.warning( "Can't delete - " + Messages.get( "please check warnings" ) );
        }
    }

    @Override
    protected final void onMenuShowing()
    {
        // Edit and delete items are added only when a value is selected, while insert is always
        // offered.
        contextMenu.clearItems();

        // Edit already-selected

        if ( owner.valueList.getSelectionModel().getSelectedItem() != null )
        {
            final MenuItem edit = new MenuItem( "Edit value (F2)" );
            contextMenu.addItem( edit );
            edit.setOnAction( x -> editSelected() );
        }

        // Add new

        final MenuItem insert = new MenuItem( "Add new value (INS)" );
        contextMenu.addItem( insert );
        insert.setOnAction( x -> onInsert() );

        // Delete already-selected

        final Tag tag = (Tag) owner.valueList.getSelectionModel().getSelectedItem();
        if ( tag != null )
        {
            final MenuItem delete = new MenuItem( "Delete this value (DEL)" );
            contextMenu.addItem( delete );
            delete.setOnAction( x -> onDelete() );
        }
    }

    @Override public final void changed( ObservableValue ov, Object oldVal, Object newVal )
    {
        final Tag group = (Tag) oldVal;
        final Tag newTag = (Tag) newVal;

        // Runs on each selection change so that edit and delete are enabled only while a value is
        // selected.
        owner.updateButtons();
    }
}
