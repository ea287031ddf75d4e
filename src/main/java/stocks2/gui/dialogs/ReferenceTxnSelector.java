/*
 * No selection reads as Tag.none through selectedOrDefault and getValue, so callers never see
 * null. The tag store listener is added only after the first refresh, and onDispose removes it
 * again.
 */
package stocks2.gui.dialogs;

import javafx.collections.FXCollections;

import app.measure.Pair2;
import app.ui.edit.EditMode;
import ui.Tab2;
import stocks2.core.filter.AccountListener;
import stocks2.core.store.CoreData;
import stocks2.core.tags.GroupMemberDialog;
import stocks2.core.tags.Tag;

/**
 * Lists the members of the reference tag's group, plus Tag.none, and refreshes when the tag
 * store reports a change to that group.
 */
public final class ReferenceTxnSelector extends ListPaneBase implements AccountListener {
    private Tag reference;

    public ReferenceTxnSelector(CoreData context, Tag reference) {
        super(context, true, false);
        this.reference = reference;

        refresh();
        context.tagStore.addListener(this);
    }

    /**
     * The previous selection is read before the value is cleared and is restored only if that tag
     * is still listed, so a removed tag leaves Tag.none as the effective value.
     */
    @Override public final void refresh() {
        Tag previous = selectedOrDefault();
        var items = context.tagStore.listByParent(reference.groupId);
        items.add(Tag.none);
        comboBox.setItems(FXCollections.observableArrayList(items));
        comboBox.setValue(null);
        if (items.contains(previous)) {
            comboBox.setValue(previous);
        }
    }

    @Override protected final Tab2 createDialog(boolean edit) {
        // Add mode opens a new Tag already placed in the reference group, and edit mode opens the
        // selected tag. The callback selects whatever tag the dialog passes back.
        AbstractEditPane w = new GroupMemberDialog(context, t -> comboBox.getSelectionModel().select(t), reference);
        if (!edit) {
            Tag tag = new Tag();
            tag.groupId = reference.groupId;
            w.setItemAndMode(tag, EditMode.Add);
        } else {
            w.setItemAndMode((Tag) comboBox.getValue(), EditMode.Edit);
        }
        return w;
    }

    public final Tag selectedOrDefault() {
        Tag selected = (Tag) super.getValue();
        if (selected == null) return Tag.none;
        else return selected;
    }

    @Override public final void onTagRemoved(Tag t) {
        if (t.groupId == reference.groupId) {
            refreshAndReselect();
        }
    }

    @Override public final void onTagAdded(Tag t) {
        if (t.groupId == reference.groupId) {
            refreshAndReselect();
        }
    }

    @Override public final void onPairRemoved(Pair2 ev) {
        // The pair's second element is taken as the tag, and only a change in the reference group
        // triggers a rebuild.
        if (((Tag) ev.second).groupId == reference.groupId) {
            refreshAndReselect();
        }
    }

    @Override public final void onDispose() {
        context.tagStore.removeListener(this);
    }

    @Override public final Object getValue() {
        return selectedOrDefault();
    }
}
