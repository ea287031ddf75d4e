package app.calc;

import app.calc.mode.DefaultCalcMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base calculator that writes its results for one or more targets into a CalculationResults.
 */
public class Calculator {

    /**
     * Targets this calculator writes. Duplicates passed to the constructor collapse into one
     * entry.
     */
    protected final Set<Target> targets = new HashSet<>();
    protected DefaultCalcMode mode = DefaultCalcMode.INSTANCE;

    public Calculator(Target... target) {
        targets.addAll(Arrays.asList(target));
    }

    /**
     * Default run for single-target calculators stores compute's result under the only target.
     * Calculators with more targets must override this method.
     */
    public void calculate(Object o, CalculationResults results) {
            // This is only expected to be used if there's a single target.
            if (targets.size() == 1) {
                Object value = compute(o);
                results.putValue((Target) targets.iterator().next(), value);
            } else {
                throw new RuntimeException("You have to override calculate() for calcs that have >1 target");
            }
    }

    // Single-target calculators override this to produce the value of their target.
    protected Object compute(Object datalist) {
        throw new RuntimeException("Not implemented yet !");
    }


}
