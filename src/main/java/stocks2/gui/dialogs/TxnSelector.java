/*
 * The group is fixed to Tag.bucket at construction. A selection survives rebuilds because the
 * underlying tag is remembered rather than its wrapper item, and tag dialogs report saved tags
 * back through refreshItemFor.
 */
package stocks2.gui.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.measure.Pair2;
import app.ui.edit.EditMode;
import ui.Tab2;
import stocks2.core.filter.AccountListener;
import stocks2.core.store.CoreData;
import stocks2.core.tags.GroupMemberDialog;
import stocks2.core.tags.Tag;

/**
 * Lists the Tag.defaultTag entry and the members of the bucket group as sorted RichListItems,
 * rebuilt on tag store changes.
 */
public final class TxnSelector extends HoldingListPane implements AccountListener {
    private Tag reference;

    public TxnSelector(CoreData context) {
        super(context, true, false);
        this.reference = Tag.bucket;

        refresh();
        context.tagStore.addListener(this);
    }

    @Override public final void refresh() {
        // The wrapper is unwrapped to its Tag because fresh RichListItems are created below; null
        // means nothing was selected.
        RichListItem previous = (RichListItem) getValue();
        Tag oldSelectedItem = previous == null ? null : (Tag) previous.item;

        List items = new ArrayList<>();
        items.add(createItem(Tag.defaultTag));
        for (Tag tag : (List<Tag>) context.tagStore.listByParent(reference.groupId)) {
            items.add(createItem(tag));
        }
        // Sorting uses RichListItem's natural order, which decides where Tag.defaultTag ends up
        // among the group's tags.
        Collections.sort(items);

        setOptions(items);
        // The value is cleared, then refreshItemFor is given the old tag, or null when nothing was
        // selected before.
        comboBox.setValue(null);
        refreshItemFor(oldSelectedItem);
    }

    @Override protected final Tab2 createDialog(boolean edit) {
        // New tags start in the bucket group, edit mode opens the tag inside the selected wrapper,
        // and the saved tag goes to refreshItemFor.
        AbstractEditPane w = new GroupMemberDialog(context, this::refreshItemFor, reference);
        if (!edit) {
            Tag tag = new Tag();
            tag.groupId = reference.groupId;
            w.setItemAndMode(tag, EditMode.Add);
        } else {
            RichListItem item = (RichListItem) comboBox.getValue();
            w.setItemAndMode((Tag) item.item, EditMode.Edit);
        }
        return w;
    }

    @Override public final void onTagRemoved(Tag t) {
        if (t.groupId == reference.groupId) {
            refreshAndReselect();
        }
    }

    @Override public final void onPairRemoved(Pair2 ev) {
        if (((Tag) ev.second).groupId == reference.groupId) {
            refreshAndReselect();
        }
    }

    @Override public final void onTagAdded(Tag t) {
        if (t.groupId == reference.groupId) {
            refreshAndReselect();
        }
    }

    @Override public final void onDispose() {
        context.tagStore.removeListener(this);
    }
}
