/*
 * Fixed record of an operator: symbol, precedence, operand count, binding power, associativity and
 * the function that computes it. The fields are package-private, so code in this package reads
 * them directly.
 */
package app.format;

public final class MathOperator {

	final char symbol;
	final int precedence;
	final int arity;
	final int bindingPower;
	final boolean rightAssociative;
	final BinaryOperation operation;

	/**
	 * Construct a left-associative operator with the default binding power.
	 */
	public MathOperator(char symbol, int precedence, SimpleOperation operation) {
		// Arity 2 and binding power 66; the SimpleOperation is stored as a BinaryOperation.
		this(symbol, precedence, 2, 66, false, operation);
	}

	MathOperator(
		char symbol,
		int precedence,
		int arity,
		int bindingPower,
		boolean rightAssociative,
		BinaryOperation operation
	) {
		this.symbol = symbol;
		this.precedence = precedence;
		this.arity = arity;
		this.bindingPower = bindingPower;
		this.rightAssociative = rightAssociative;
		this.operation = operation;
	}

	@Override
	public final String toString() {
		return "MathOperator['" + symbol + "']";
	}
}
