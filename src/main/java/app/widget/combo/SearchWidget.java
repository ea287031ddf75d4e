/*
 * Adds previous and next buttons beside the auto-completing combo box, and returns an HBox holding
 * both as the widget's node. Each button moves the selection by one item, wrapping at either end.
 * It applies the item through applyValue, so listeners are not silenced. The buttons track the
 * combo's height and are left out of keyboard focus traversal.
 */
package app.widget.combo;

import app.ui.image.Icons;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

// An AutoCompleteComboWidget with a tall dropdown list and prev/next buttons
public final class SearchWidget extends AutoCompleteComboWidget {

    private HBox controls = new HBox();

    public SearchWidget() {
        super();
        comboBox.setVisibleRowCount(99);

        Button prev = new Button("", Icons.icon("search_previous.png"));
        prev.setOnAction(event -> {
            int index = comboBox.getSelectionModel().getSelectedIndex();
            // With no selection the index is -1 and becomes -2, so prev lands on the last item, as
            // it does from index 0.
            if (--index < 0) {
                index = comboBox.getItems().size() - 1;
            }
            applyValue(comboBox.getItems().get(index));
        });
        // Keyboard focus traversal skips the buttons and stays on the combo box.
        prev.setFocusTraversable(false);

        Button next = new Button("", Icons.icon("search_next.png"));
        next.setOnAction(event -> {
            int index = comboBox.getSelectionModel().getSelectedIndex();
            // From the last index, e.g. 4 of 5 items, next wraps to 0; with no selection, -1
            // becomes 0.
            if (++index >= comboBox.getItems().size()) {
                index = 0;
            }
            applyValue(comboBox.getItems().get(index));
        });
        next.setFocusTraversable(false);

        // Keeps both buttons as tall as the combo box.
        comboBox.heightProperty().addListener((observable, oldValue, newValue) -> {
            prev.setPrefHeight(newValue.doubleValue());
            next.setPrefHeight(newValue.doubleValue());
        });

        controls.setSpacing(0);
        controls.setAlignment(Pos.CENTER_LEFT);
        // A JavaFX node has one parent, so the combo box now lives in this HBox, which getNode
        // returns.
        controls.getChildren().addAll(comboBox, new Label(" "), prev, next);

    }

    @Override
    public final Node getNode() {
        return controls;
    }
}
