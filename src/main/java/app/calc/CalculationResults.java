/*
 * Caches calculated values keyed by Target and fills them on demand: a missing target's calculator
 * is found in the registry, run against the stored data with this map as its output, and its value
 * is then read back. A calculator may read other targets through this map while running, so its
 * inputs are computed and cached the first time they are needed.
 */
package app.calc;

import app.calc.mode.DefaultCalcMode;

import java.util.HashMap;

import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricRegistry;

public final class CalculationResults extends HashMap implements ResultSource {

    private CalculatorRegistry registry;
    private Object data;

    public CalculationResults(Position data, MetricRegistry registry) {
        this.data = data;
        this.registry = registry;
    }


    /** Returns the cached value for the target, running its registered calculator first if needed. */
    @Override
    public final Object getValue(Target target) {
        if (!containsKey(target)) {
            Calculator calculator;
            if ((calculator = (Calculator) registry.get(target)) == null) {
                throw new RuntimeException("No calculator found in the registry for enum " + target);
            }
            calculator.mode = DefaultCalcMode.INSTANCE;
            calculator.calculate(data, this);

            // A calculator that ran but did not write the requested target is an error;
            // containsKey lets a stored null count as present.
            if (!super.containsKey(target)) {
                throw new RuntimeException("I ran the following calc, but the expected result [" + target + "] is still not present : " + calculator.getClass().getSimpleName());
            }
        }
        return super.get(target);
    }


    @Override
    public final Object putValue(Target target, Object value) {
        if (target == null) {
            throw new IllegalArgumentException();
        } else {
            return super.put(target, value);
        }
    }


    // This just delegates to putValue.
    @Override
    public final Object put(Object a, Object b) {
        // Sends every HashMap.put through putValue, so null keys are rejected and a non-Target key
        // throws ClassCastException.
        return putValue((Target) a, b);
    }
}
