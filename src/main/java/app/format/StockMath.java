/*
 * Static helpers shared by other code: a yellow glow effect, count-with-noun text, BigDecimal
 * arithmetic and comparisons that accept null, a tolerance test for doubles, and two modal JavaFX
 * alerts.
 */
package app.format;

import java.math.BigDecimal;
import java.util.Optional;

import app.ui.dialog2.MessageDialog;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import stocks2.gui.DialogOwner;

public final class StockMath {

	public static final DropShadow highlightShadow;

	static {
		highlightShadow = new DropShadow();
		highlightShadow.setColor(Color.rgb(255, 220, 0));
		highlightShadow.setRadius(9.0);
		highlightShadow.setOffsetX(0);
		highlightShadow.setOffsetY(0);
		highlightShadow.setSpread(0.1);
	}

	public static String pluralize(int amount, String singular) {
		// Adds a plain "s": pluralize(2, "share") gives "2 shares"; irregular nouns need the
		// three-argument form.
		return pluralize(amount, singular, singular + "s");
	}

	public static String pluralize(int amount, String singular, String plural) {
		// Only exactly 1 takes the singular, so 0 and -1 read as plural.
		return amount + " " + (amount == 1 ? singular : plural);
	}

	public static double toDouble(BigDecimal num) {
		// null counts as zero here, whereas abs and negate pass null through.
		if (num == null)
			return 0.0;

		return num.doubleValue();
	}

	public static BigDecimal abs(BigDecimal num) {
		return num == null ? null : num.abs();
	}

	public static BigDecimal negate(BigDecimal num) {
		return num == null ? null : num.negate();
	}

	/**
	 * Nulls are skipped; with no arguments or only nulls the result is ZERO.
	 */
	public static BigDecimal sum(BigDecimal... nums) {
		BigDecimal num = BigDecimal.ZERO;

		for (BigDecimal n : nums) {
			if (n != null)
				num = num.add(n);
		}

		return num;
	}

	public static boolean areEqual(BigDecimal a, BigDecimal b) {
		if (a == b)
			return true;

		if (a == null || b == null)
			return false;

		// compareTo ignores scale, so 1.0 and 1.00 are equal, which BigDecimal.equals would
		// reject.
		return a.compareTo(b) == 0;
	}

	public static boolean isZero(BigDecimal num) {
		// Precondition: num is non-null; scale is ignored, so 0.00 is zero.
		return num.compareTo(BigDecimal.ZERO) == 0;
	}

	public static boolean isNearZero(double num) {
		// The tolerance is absolute: 5e-7 counts as zero and 2e-6 does not.
		return Math.abs(num) < 0.000001;
	}

	public static double zeroIfNearZero(double num) {
		return isNearZero(num) ? 0 : num;
	}

	public static boolean showConfirmation(MessageDialog parent, String msg) {
		Alert confirm = new Alert(Alert.AlertType.CONFIRMATION);
		confirm.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);
		confirm.setHeaderText(null);
		confirm.setContentText(msg);
		confirm.initOwner(parent);
		// Lets the dialog grow to fit long messages rather than cut the text.
		confirm.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);

		// showAndWait blocks until the dialog closes; any result other than YES, including no
		// result, returns false.
		Optional<ButtonType> option = confirm.showAndWait();

		if (option.isPresent() && option.get().equals(ButtonType.YES))
			return true;

		return false;
	}

	public static void showInfo(DialogOwner parent, String msg) {
		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.getButtonTypes().setAll(ButtonType.CLOSE);
		alert.setHeaderText(null);
		alert.setContentText(msg);
		alert.initOwner(parent);
		alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
		alert.showAndWait();
	}
}
