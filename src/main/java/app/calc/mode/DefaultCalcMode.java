package app.calc.mode;

import java.util.function.Supplier;

/** Default calculation mode, shared as a single instance. */
public final class DefaultCalcMode implements CalcMode {

    /**
     * Assigned to each calculator just before it runs in CalculationResults.getValue.
     */
    public static DefaultCalcMode INSTANCE = new DefaultCalcMode();

    /** The default mode keeps quiet, so no trace message is ever built. */
    @Override
    public void say(Supplier<String> message) {
    }

}
