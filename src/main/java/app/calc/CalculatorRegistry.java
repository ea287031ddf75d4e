package app.calc;

import java.util.HashMap;
import java.util.Set;

/**
 * Maps each target to the one calculator that produces it. A calculator with several targets sits
 * under each of its keys.
 */
public class CalculatorRegistry extends HashMap {


    /**
     * Stops at the first target that is already taken. Targets reached before it in set order stay
     * registered.
     */
    protected final void register(Calculator calculator) {
        // One or more targets.
        for (Target target : (Set<Target>) calculator.targets) {
            // Check that a calc hasnt already been defined for this target
            if (containsKey(target)) {
                Calculator existing = (Calculator) get(target);
                throw new RuntimeException("A calculator already exists for target [" + target + "] : " + existing.getClass().getSimpleName());
            }
            put(target, calculator);
        }
    }
}
