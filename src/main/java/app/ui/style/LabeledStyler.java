/*
 * Base for the value stylers: apply styles a label for a value, and reset clears its inline style.
 */
package app.ui.style;

import javafx.scene.control.Labeled;

public abstract class LabeledStyler {
    public abstract void apply(Object value, Labeled l);
    public void reset(Labeled l) { l.setStyle(null); }
}
