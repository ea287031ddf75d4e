/*
 * A button that carries its position in the bar and the value it selects, so arrow keys can find
 * its neighbours.
 */
package app.ui.segment;

import javafx.scene.control.Button;

public final class SegmentButton extends Button {

    final int index;
    final Object value;

    public SegmentButton(String text, int i, Object id) {
        super(text);
        this.index = i;
        this.value = id;
    }
}
