/*
 * A DecimalEditor that shows values with Formats.decimalRounding. Parsing, sign handling and the
 * zero rules are inherited unchanged.
 */
package app.ui.editors;

import app.format.Formats;

import java.math.BigDecimal;

public final class PlainDecimalEditor extends DecimalEditor {

	public PlainDecimalEditor() {
		// With no arguments, blank and zero are allowed, and negatives are made positive through
		// the parent's default.
		this(true, true);
	}

	public PlainDecimalEditor(boolean allowBlank, boolean allowZero) {
		super(allowBlank, allowZero);
	}
	
	public PlainDecimalEditor(boolean allowBlank, boolean allowZero, boolean makePositive) {
		super(allowBlank, allowZero, makePositive);
	}
	
	@Override
	public final String format(BigDecimal value) {
		return Formats.decimalRounding.formatValue(value);
	}

	@Override
	public final String toText(Object value) {
		return format((BigDecimal)value);
	}
}
