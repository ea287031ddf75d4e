/*
 * Colors a label red when its BigDecimal value is negative and clears the inline style otherwise;
 * INSTANCE is shared by every row that uses it.
 */
package app.ui.style;

import java.math.BigDecimal;

import javafx.scene.control.Labeled;

public final class BigDecimalStyler extends NumberStyler {
    public static final BigDecimalStyler INSTANCE = new BigDecimalStyler();

    @Override
    public final void apply(Object value, Labeled l) {
        var nb = (BigDecimal) value;
        // The conversion to double serves only the sign check.
        applySign(nb.doubleValue(), l);
    }
}
