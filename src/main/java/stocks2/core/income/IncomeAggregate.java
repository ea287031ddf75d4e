/*
 * Calculator that merges several IncomeDetail results into one: it sums their values, concatenates
 * their entry lists and stores a new IncomeDetail under the output target.
 */
package stocks2.core.income;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.Target;
import java.util.ArrayList;
import java.util.List;
import stocks2.core.metrics.MetricId;
import stocks2.core.transaction.LedgerEntry;

/**
 * Sums up multiple categories of income into one total.
 * Input values must be IncomeDetail.
  */
public final class IncomeAggregate extends Calculator {
    private Target[] inputs;
    private Target output;

    public IncomeAggregate(MetricId output, Target... inputs) {
        super(output);
        this.inputs = inputs;
        this.output = output;
    }

    @Override
    public final void calculate(Object object, CalculationResults updates) {
        double value = 0;
        List<LedgerEntry> entries = new ArrayList<>();
        for (Target type: inputs) {
            // Each input target must already hold an IncomeDetail in updates, otherwise this cast
            // fails.
            IncomeDetail det = (IncomeDetail) updates.getValue(type);
            value += det.value;
            entries.addAll(det.entries);
        }
        updates.putValue(output, new IncomeDetail(entries, value));
    }
}
