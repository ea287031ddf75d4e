/*
 * Styles labels that show a WarnedValue. A warning becomes a tooltip. The number is then shown
 * either as a palette background or as sign coloring plus a warning style class. The shared
 * WARNING instance has no palette and uses the "cell-warning" class.
 */
package app.ui.style;

import app.measure.WarnedValue;
import app.ui.GradientPalette;

import javafx.scene.control.Labeled;
import javafx.scene.control.Tooltip;
import javafx.util.Duration;

public final class WarningStyler extends NumberStyler {
    public static final WarningStyler WARNING = new WarningStyler(null, "cell-warning");

    private String warningStyleClass;
    private GradientPalette backgroundFactory;

    public WarningStyler(GradientPalette backgroundFactory, String warningStyleClass) {
        this.warningStyleClass = warningStyleClass;
        this.backgroundFactory = backgroundFactory;
    }

    @Override
    public final void reset(Labeled l) {
        super.reset(l);
        // Undoes everything apply may add: the class, the tooltip and the background.
        l.getStyleClass().removeAll(warningStyleClass);
        l.setTooltip(null);
        l.setBackground(null);
    }

    @Override
    public final void apply(Object value, Labeled l) {
        var wv = (WarnedValue) value;
        if (wv.warning != null) {
            var tooltip = new Tooltip(wv.warning.toString());
            // The tooltip shows at once, because the warning is the point of the styling.
            tooltip.setShowDelay(Duration.ZERO);
            tooltip.setHideDelay(Duration.millis(100));
            l.setTooltip(tooltip);
        } else {
            l.setTooltip(null);
        }
        // With a palette, only the background is set; the sign color and warning class are left as
        // earlier calls set them.
        if (backgroundFactory != null) {
            l.setBackground(backgroundFactory.backgroundFor(wv.value));
        } else {
            applySign(wv.value, l);
            if (wv.warning == null) {
                // removeAll drops every copy of the class, if any exist.
                l.getStyleClass().removeAll(warningStyleClass);
            } else {
                // The check keeps the class from being added again on each refresh.
                if (!l.getStyleClass().contains(warningStyleClass)) {
                    l.getStyleClass().add(warningStyleClass);
                }
            }
        }
    }
}
