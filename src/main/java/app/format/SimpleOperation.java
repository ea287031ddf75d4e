package app.format;

/**
 * An operation that does not depend on the symbol it was written with.
 */
public interface SimpleOperation extends BinaryOperation {

	double apply(double a, double b);

	@Override
	default double apply(double a, char symbol, double b) {
		return apply(a, b);
	}
}
