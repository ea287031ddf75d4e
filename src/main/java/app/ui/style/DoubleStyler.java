/*
 * Colors a label red for a negative Double value and clears the inline style otherwise.
 */
package app.ui.style;

import javafx.scene.control.Labeled;

public final class DoubleStyler extends NumberStyler {
    public static final DoubleStyler INSTANCE = new DoubleStyler();

    @Override
    public final void apply(Object value, Labeled l) {
        // The value must be a Double; PropertyGrid resets instead of calling this for null.
        var nb = (Double) value;
        applySign(nb, l);
    }
}
