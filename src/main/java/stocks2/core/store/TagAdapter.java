/*
 * Forwards store notifications to AccountListener consumers. Removed and added objects are cast to
 * Tag and passed to onTagRemoved or onTagAdded, and a change passes its Pair2 to onPairRemoved.
 */
package stocks2.core.store;

import ui.Notifier;
import app.measure.Pair2;
import stocks2.core.filter.AccountListener;
import stocks2.core.tags.Tag;

final class TagAdapter extends Notifier
{
    @Override protected final void onRemoved( Object consumer, Object o )
    {
        ( (AccountListener) consumer ).onTagRemoved( (Tag) o );
    }

    @Override protected final void onChanged( Object consumer, Pair2 o )
    {
        ( (AccountListener) consumer ).onPairRemoved( o );
    }

    @Override protected final void onAdded( Object consumer, Object o )
    {
        ( (AccountListener) consumer ).onTagAdded( (Tag) o );
    }
}
