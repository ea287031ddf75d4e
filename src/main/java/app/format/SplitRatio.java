/*
 * Parses the text once into two nonzero BigDecimals and a cached double factor, and nothing
 * changes after that. convert keeps decimal arithmetic rounded to 16 significant digits, while
 * getFactor returns the rounded double to/from. Equality compares the numbers by value, so 2:1 and
 * 2.0:1 count as equal.
 */
package app.format;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Objects;

/**
 * A stock split ratio written as "from:to": "from" shares become "to" shares.
 * Converting multiplies a share count by the to number and divides it by the from number.
 */
public final class SplitRatio {

	public static final SplitRatio IDENTITY = new SplitRatio("1:1");
	public final BigDecimal from;
	public final BigDecimal to;
	private double factor;

	public SplitRatio(String num) {
		// Only the first colon splits; in "1:2:3" the text "2:3" reaches BigDecimal and throws
		// NumberFormatException.
		int sep = num.indexOf(':');

		if (sep == -1)
			throw new RuntimeException("Ratio must include a separator character (:)");

		String fromStr = num.substring(0, sep);
		this.from = new BigDecimal(fromStr);
		if (this.from.compareTo(BigDecimal.ZERO) == 0)
			throw new RuntimeException("First number must not be zero");

		String toStr = num.substring(sep + 1);
		this.to = new BigDecimal(toStr);
		if (this.to.compareTo(BigDecimal.ZERO) == 0)
			throw new RuntimeException("Second number must not be zero");

		// Example: 2:1 gives 0.5 and 1:3 gives 3.0.
		this.factor = this.to.doubleValue() / this.from.doubleValue();
	}

	public final double getFactor() {
		return factor;
	}

	public final BigDecimal convert(BigDecimal num) {
		// DECIMAL64 rounds half-even to 16 digits, which is needed when the quotient has no exact
		// decimal: 10 shares at 3:1 give 3.333333333333333.
		return num.multiply(to).divide(from, MathContext.DECIMAL64);
	}

	public final String toColonString() {
		return from.toPlainString() + ":" + to.toPlainString();
	}

	public final String describe() {
		// The test is on the double value, so "1.0:2" also reads "1 share becomes 2".
		if (from.doubleValue() == 1)
			return "1 share" + " becomes " + to.toPlainString();

		return from.toPlainString() + " shares become " + to.toPlainString();
	}

	@Override
	public final String toString() {
		return toColonString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		SplitRatio that = (SplitRatio) obj;
		return this.factor == that.factor && StockMath.areEqual(this.from, that.from) && StockMath.areEqual(this.to, that.to);
	}

	@Override
	public final int hashCode() {
		return Objects.hash(from, to, factor);
	}
}
