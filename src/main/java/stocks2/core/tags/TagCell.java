package stocks2.core.tags;

import app.measure.Pair2;
import app.ui.dialog2.MessageDialog;
import app.ui.list.EditableListCell;
import stocks2.core.PortlyApp;

/**
 * Allows inline editing of existing tags
 */

public final class TagCell extends EditableListCell
{
    public TagCell()
    {
        // No converter is passed; text conversion is done by the overrides below.
        super( null );
    }

    /**
     * Sends an (original, renamed copy) pair to the store and returns the original instance, not
     * the copy. A failed write is shown as an error, not rethrown.
     */
    private static Tag renameTag( Tag tag, String s )
    {
        final Tag copy = tag.copy();
        copy.shortName = s;

        try
        {
            PortlyApp.getInstance().getModel().tagStore.updateChange( new Pair2( tag, copy ) );
        }
        catch ( Exception e )
        {
            ( (MessageDialog) PortlyApp.getInstance().getMainWindow() ).warning( e.getMessage() );
        }

        return tag;
    }

    @Override protected final Object fromText( Object o, String s )
    {
        return renameTag( (Tag) o, s );
    }

    @Override protected final String editingText( Object o )
    {
        return ( (Tag) o ).shortName;
    }

    @Override protected final String toText( Object o )
    {
        return ( (Tag) o ).shortName;
    }

    /**
     * Every tag is editable, including the group prototypes.
     */
    @Override protected final boolean canEdit( Object o )
    {
        Tag tag = (Tag) o;
        return true;
    }
}
