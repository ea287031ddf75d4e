/*
 * A row of buttons used as a single-choice selector. addButton appends a button for an interval.
 * select highlights that value's button, clears the previous one and calls onSelect. asPane lays
 * the buttons out in a row. The left and right arrow keys move both focus and selection, wrapping
 * at the ends.
 */
package app.ui.segment;

import app.format.StockMath;
import stocks2.common.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public abstract class SegmentedBar {
    /**
     * Compared by reference in select.
     */
    private Object selectedValue;
    private final Map<Object, Button> buttonsByValue = new HashMap<>();
    private final List<SegmentButton> buttons = new ArrayList<>();


    public final SegmentedBar addButton(Interval interval, String text) {
        // The index is the list size before adding, so the indices 0, 1, 2 match the buttons'
        // positions.
        var button = new SegmentButton(text, buttons.size(), interval);
        button.setOnAction(e -> select(interval));
        button.setOnKeyPressed(e -> {
            int i;
            if (e.getCode() == KeyCode.LEFT) {
                i = button.index - 1;
                // Wraps around: with 3 buttons, left from index 0 goes to index 2.
                if (i < 0) i = buttons.size() - 1;
            } else if (e.getCode() == KeyCode.RIGHT) {
                i = button.index + 1;
                if (i >= buttons.size()) i = 0;
            } else return;
            buttons.get(i).requestFocus();
            select(buttons.get(i).value);
        });
        buttonsByValue.put(interval, button);
        buttons.add(button);
        return this;
    }

    public final void select(Object value) {
        // Styles change only when the value differs; onSelect still runs even if the same value is
        // chosen again.
        if (selectedValue != value) {
            if (selectedValue != null) {
                var previous = buttonsByValue.get(selectedValue);
                if (previous != null) {
                    previous.setEffect(null);
                    previous.setStyle(null);
                }
            }
            var now = buttonsByValue.get(value);
            // A value with no button throws instead of selecting nothing.
            if (now == null) throw new RuntimeException("Unknown value : " + value);
            selectedValue = value;
            now.setStyle("-fx-base:#ffff90; -fx-text-fill:#606000;");
            now.setEffect(StockMath.highlightShadow);
        }
        onSelect(value);
    }

    protected abstract void onSelect(Object value);

    public final Pane asPane() {
        var pane = new HBox();
        pane.setSpacing(0);
        pane.setAlignment(Pos.CENTER_LEFT);
        // Only buttons added before this call are placed in the returned pane.
        pane.getChildren().addAll(buttons);
        return pane;
    }
}
