package stocks2.summary.figures;

import java.util.function.Function;

import stocks2.core.columns.Position;
import stocks2.returns.base.PieChartOfFunction;

/**
 * Shows the shares of whole £ valuation for each position 
 */
public final class Valuation extends PieChartOfFunction {
    
    public static final Valuation INSTANCE=new Valuation();
    
    private Valuation() {
        // Slice size is the most recent valuation only; earlier valuations do not affect the
        // chart.
        super("Valuation £", (Function<Position,Double>) p->p.getValuation().last().value);
    }

}
