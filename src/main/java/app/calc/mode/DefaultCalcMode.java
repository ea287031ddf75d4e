package app.calc.mode;

/** Default calculation mode, shared as a single instance. */
public final class DefaultCalcMode implements CalcMode {

    /**
     * Assigned to each calculator just before it runs in CalculationResults.getValue.
     */
    public static DefaultCalcMode INSTANCE = new DefaultCalcMode();

}
