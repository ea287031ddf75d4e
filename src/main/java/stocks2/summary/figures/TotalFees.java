/*
 * Pie chart whose slice for each position is the all-time fees metric read from that position's
 * store; there is a single shared instance.
 */
package stocks2.summary.figures;

import java.util.function.Function;

import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricId;
import stocks2.returns.base.PieChartOfFunction;

/**
 * Shows the shares of whole fees-paid for each position 
 */
public final class TotalFees extends PieChartOfFunction {
    
    public static final TotalFees INSTANCE=new TotalFees();
    
    private TotalFees() {
        super("Total fees paid", (Function<Position,Double>) p->p.getStore().getDouble(MetricId.FeesAllTime));
    }

}
