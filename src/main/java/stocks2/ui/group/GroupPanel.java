/*
 * Manages a row-based picker for an ordered list of groupers laid out in a FlowPane, where each
 * GroupRow adds itself to rows and its controls to pane. setGroups rebuilds everything and always
 * leaves one blank trailing row. getSelectedGroups returns the chosen groupers in row order and
 * skips blank rows. Subclasses react to a row change through onRowChanged.
 */
package stocks2.ui.group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;

public abstract class GroupPanel {
    public final List rows;
    public final FlowPane pane = new FlowPane();

    private final Grouper[] groupers;

    public GroupPanel(Grouper[] groupers) {
        this.groupers = groupers;
        rows = new ArrayList<>();
        pane.setVgap(2d);
    }

    public final Grouper[] getGroupers() {
        return groupers;
    }

    /**
     * GroupRow's constructor registers the new row in rows and pane, so nothing is kept here.
     */
    final void addRow(Grouper initial) {
        new GroupRow(this, initial);
    }

    public final List getSelectedGroups() {
        List list = new ArrayList<>();
        for (Object row : rows) {
            GroupRow r = (GroupRow) row;
            Grouper b = r.getGroup();
            if (b != null) {
                list.add(b);
            }
        }
        return list;
    }

    public final void setGroups(Collection groups) {
        pane.getChildren().clear();
        pane.getChildren().add(new Label("  Group by : "));
        rows.clear();
        for (Iterator iterator = groups.iterator(); iterator.hasNext(); ) {
            Grouper g = (Grouper) iterator.next();
            addRow(g);
        }

        // add an extra blank row for the next entry
        addRow(null);
    }

    protected abstract void onRowChanged(GroupRow row);
}
