package stocks2.ui.group;

import javafx.collections.FXCollections;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

/**
 * One group-by choice in a GroupPanel. The constructor adds the row to the owner's rows list and
 * its pane.
 */
public final class GroupRow {
    private final GroupPanel owner;

    private ComboBox combo = new ComboBox();
    private Label label = new Label("  ");
    private Button removeButton = new Button("\u2A2F");

    public GroupRow(GroupPanel owner, Grouper initial) {
        this.owner = owner;
        combo.setItems(FXCollections.observableArrayList(owner.getGroupers()));
        // Large enough to show the whole grouper list without scrolling.
        combo.setVisibleRowCount(99);
        // Set before the handler is attached, so building a row fires no change.
        combo.setValue(initial);

        combo.setOnAction(event -> {
            // create a new row dynamically if the last row has changed
            GroupRow last = (GroupRow) owner.rows.getLast();
            // Keeps exactly one blank row at the end: filling the last row appends a new blank
            // one.
            if (last.getGroup() != null) { // last row is no longer the <blank> row
                owner.addRow(null); // add another row
            }

            // custom behaviour for this row
            owner.onRowChanged(this);
        });

        removeButton.setOnAction(event -> {
            // Blank rows are not removed, so the trailing blank row survives.
            if (combo.getValue() == null) { // already blank
                return;
            }

            // clear and hide row
            remove();
        });

        owner.rows.add(this);
        owner.pane.getChildren().addAll(label, combo, removeButton);
    }

    public final Grouper getGroup() {
        return (Grouper)combo.getValue();
    }

    public final void setGroup(GroupBy selection) {
        combo.setValue(selection);
    }

    public final void remove() {
        // clear and hide
        combo.setValue(null);
        owner.pane.getChildren().removeAll(label, combo, removeButton);
        owner.rows.remove(this);
    }
}
