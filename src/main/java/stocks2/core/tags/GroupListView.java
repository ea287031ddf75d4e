/*
 * Shows the tag groups on the left of TagEditor. When the selection changes, it reloads the
 * owner's value list for the new group and refreshes the owner's buttons. Insert, delete and edit
 * do nothing here. The context menu offers only adding a value, which is sent to the owner's value
 * list.
 */
package stocks2.core.tags;

import java.util.Objects;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.MenuItem;

import app.ui.list.EditableListView;

final class GroupListView extends EditableListView
{
    private TagEditor owner;

    GroupListView( TagEditor owner )
    {
        super();
        this.owner = Objects.requireNonNull( owner );
    }

    @Override public final void onInsert()
    {
    }

    @Override public final void onDelete()
    {
    }

    @Override public final void editSelected()
    {
    }

    /**
     * The menu is cleared and rebuilt each time it opens, so it never gains duplicate items.
     */
    @Override
    protected final void onMenuShowing()
    {
        contextMenu.clearItems();

        final MenuItem insert = new MenuItem( "Add new value this group" );
        contextMenu.addItem( insert );
        insert.setOnAction( x -> owner.valueList.onInsert() );
    }

    @Override public final void changed( ObservableValue o, Object oldVal, Object newVal )
    {
        final Tag group = (Tag) oldVal;
        final Tag newTag = (Tag) newVal;

        owner.loadValues( newTag );
        owner.updateButtons();
    }
}
