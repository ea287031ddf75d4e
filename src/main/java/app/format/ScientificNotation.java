/*
 * Splits a value into a mantissa with the value's sign and magnitude in [1, 10), an exponent, and
 * scale = 10^-exponent; e.g. 0.042 passes the first loop twice and gives mantissa about 4.2,
 * exponent -2, scale 100.
 */
package app.format;

public final class ScientificNotation {

	public double mantissa;
	public double scale;
	public int exponent;

	public ScientificNotation(double value) {
		mantissa = Math.abs(value);
		exponent = 0;
		scale = 1.0;

		while (mantissa < 1.0) {
			exponent--;
			scale = Math.pow(10.0, -exponent);
			mantissa = Math.abs(value) * scale;
		}

		while (mantissa >= 10.0) {
			exponent++;
			scale = Math.pow(10.0, -exponent);
			mantissa = Math.abs(value) * scale;
		}

		mantissa = Math.copySign(mantissa, value);
	}
}
