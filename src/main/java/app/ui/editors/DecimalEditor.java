/*
 * An editor for BigDecimal values. It parses text with NumberParser, whose message says it also
 * accepts expressions such as 2*3. It then optionally takes the absolute value, strips trailing
 * zeros, and optionally rejects zero. Values are shown with Formats.decimalUpTo999, and subclasses
 * change only the display by overriding format.
 */
package app.ui.editors;

import app.format.Formats;
import app.format.StockMath;
import app.parse.NumberParser;
import app.widget.WidgetException;

import java.math.BigDecimal;

public class DecimalEditor extends TextFieldEditor {
	private boolean allowZero;
	private boolean makePositive;
	
	public DecimalEditor(boolean allowBlank, boolean allowZero) {
		// makePositive defaults to true here, so "-2.50" is stored as 2.5.
		this(allowBlank, allowZero, true);
	}
	
	public DecimalEditor(boolean allowBlank, boolean allowZero, boolean makePositive) {
		super(allowBlank);
		this.allowZero = allowZero;
		this.makePositive = makePositive;
	}
	
	public String format(BigDecimal value) {
		return Formats.decimalUpTo999.formatValue(value);
	}

	private BigDecimal parseDecimal(String text) {
		BigDecimal bigDecimal;
		try {
			bigDecimal = NumberParser.instance.parse(text);
		} catch (Exception e) {
			throw new WidgetException(this, "Please enter a valid decimal number (or an expression such as 2*3)");
		}
	
		if (makePositive) {
			// The sign is removed before the zero check, so that check sees the final value.
			bigDecimal = bigDecimal.abs();
		}

		// For example, 2.500 becomes 2.5 and 100 becomes 1E+2; only the scale changes, not the
		// numeric value.
		bigDecimal = bigDecimal.stripTrailingZeros();

		if (!allowZero && StockMath.isZero(bigDecimal)) {
			throw new WidgetException(this, "Please enter a non-zero number");
		}
		
		return bigDecimal;
	}
	
	@Override
	public final Object fromText(String text) {
		return parseDecimal(text);
	}
	
	@Override
	public String toText(Object value) {
		return format((BigDecimal)value);
	}

	@Override
	protected final boolean isSameAsValue(Object value) {
		// StockMath is used instead of BigDecimal.equals, because equals treats 2.5 and 2.50 as
		// different when their scales differ.
		return StockMath.areEqual((BigDecimal)value, (BigDecimal)this.value);
	}
}
