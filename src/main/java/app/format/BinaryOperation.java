/*
 * One call that combines two doubles under an operator symbol.
 */
package app.format;

public interface BinaryOperation {
	double apply(double a, char symbol, double b);
}
