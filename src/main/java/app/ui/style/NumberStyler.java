/*
 * Shares the sign rule: a negative value gets red text, while zero, positive values and NaN clear
 * the inline style.
 */
package app.ui.style;

import javafx.scene.control.Labeled;

public abstract class NumberStyler extends LabeledStyler {
    protected static void applySign(double value, Labeled l) {
        if (value < 0) l.setStyle("-fx-text-fill:red;");
        else l.setStyle(null);
    }
}
