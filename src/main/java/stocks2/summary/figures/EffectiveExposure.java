/*
 * Pie chart whose slice for each position is the value of the last entry in that position's
 * effective exposure series; there is a single shared instance.
 */
package stocks2.summary.figures;

import java.util.function.Function;

import stocks2.core.columns.Position;
import stocks2.returns.base.PieChartOfFunction;

/**
 * Shows the shares of whole £ exposure for each position 
 */
public final class EffectiveExposure extends PieChartOfFunction {
    
    public static final EffectiveExposure INSTANCE=new EffectiveExposure();
    
    private EffectiveExposure() {
        super("Effective exposure £", (Function<Position,Double>) p->p.getEffectiveExposure().last().value);
    }

}
