package app.format;

/**
 * Interface for formula evaluation.
 */
public interface FormulaEvaluator {

	/**
	 * Evaluates a formula string with the provided scope.
	 * 
	 * @param formula the formula string to evaluate
	 * @param scope the scope used during evaluation
	 * @return the evaluation result
	 */
	double evaluate(String formula, FormulaScope scope);
}
