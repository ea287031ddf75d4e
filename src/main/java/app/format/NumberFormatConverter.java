/*
 * Every overload ends in formatValue(double), which prints NaN as question marks, while a null
 * argument prints as dashes. The StringConverter side only converts one way: toString uses the
 * same formatting path, and fromString always throws UnsupportedOperationException, so this
 * converter only fits places that display numbers.
 */
package app.format;

import java.math.BigDecimal;
import java.text.NumberFormat;

import app.measure.WarnedValue;
import javafx.util.StringConverter;

/**
 * Formats numeric values of several types with a single NumberFormat.
 */
public final class NumberFormatConverter extends StringConverter<Number> {

	final NumberFormat format;

	public NumberFormatConverter(NumberFormat format) {
		this.format = format;
	}

	public final String formatValue(double value) {
		if (Double.isNaN(value))
			return "????";

		return format.format(value);
	}

	/**
	 * A BigDecimal whose static type is BigDecimal picks the overload below; both give the same
	 * text.
	 */
	public final String formatValue(Number value) {
		if (value == null)
			return "----";

		return formatValue(value.doubleValue());
	}

	public final String formatValue(BigDecimal value) {
		if (value == null)
			return "----";

		return formatValue(value.doubleValue());
	}

	public final String formatValue(WarnedValue value) {
		if (value == null)
			return "----";

		return formatValue(value.value);
	}

	@Override
	public final String toString(Number n) {
		return formatValue(n.doubleValue());
	}

	@Override
	public final Number fromString(String string) {
		throw new UnsupportedOperationException();
	}
}
