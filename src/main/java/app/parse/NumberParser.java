package app.parse;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormatSymbols;

/**
 * Reads a number, written as the locale shows it ("1,234.5"), or a sum of such numbers with
 * + - * / and brackets, such as "2*3" or "(10 - 2.5) / 3". Quotients keep 34 significant digits.
 */
public final class NumberParser extends Parser {

	public static final NumberParser instance = new NumberParser();

	public BigDecimal parse(String text) {
		Reader reader = new Reader(text);
		try {
			BigDecimal value = reader.sum();
			if (reader.peek() == 0) {
				return value;
			}
		} catch (RuntimeException e) {
			// a bad number or a division by zero falls through to the error that quotes the input
		}
		throw invalid("number", text);
	}

	private static final class Reader {
		private final String text;
		private final char grouping;
		private final char decimal;
		private int pos;

		Reader(String text) {
			this.text = text;
			DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
			this.grouping = symbols.getGroupingSeparator();
			this.decimal = symbols.getDecimalSeparator();
		}

		/** The next character that is not a space, or 0 at the end. */
		char peek() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
			return pos < text.length() ? text.charAt(pos) : 0;
		}

		BigDecimal sum() {
			BigDecimal value = product();
			for (char c = peek(); c == '+' || c == '-'; c = peek()) {
				pos++;
				value = c == '+' ? value.add(product()) : value.subtract(product());
			}
			return value;
		}

		BigDecimal product() {
			BigDecimal value = factor();
			for (char c = peek(); c == '*' || c == '/'; c = peek()) {
				pos++;
				value = c == '*' ? value.multiply(factor()) : value.divide(factor(), MathContext.DECIMAL128);
			}
			return value;
		}

		BigDecimal factor() {
			char c = peek();
			if (c == '-' || c == '+') {
				pos++;
				return c == '-' ? factor().negate() : factor();
			}
			if (c == '(') {
				pos++;
				BigDecimal value = sum();
				if (peek() != ')') {
					throw new NumberFormatException();
				}
				pos++;
				return value;
			}
			StringBuilder digits = new StringBuilder();
			for (; pos < text.length(); pos++) {
				char d = text.charAt(pos);
				if (d == decimal) {
					digits.append('.');
				} else if (Character.isDigit(d)) {
					digits.append(d);
				} else if (d != grouping) {
					break;
				}
			}
			// An empty or dot-only token makes BigDecimal throw NumberFormatException.
			return new BigDecimal(digits.toString());
		}
	}
}
