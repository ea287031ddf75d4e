/*
 * Calculator that passes each child entry of a Position through an IncomeFilter and stores the
 * kept entries, with their summed inflow, as an IncomeDetail under the amount target.
 */
package stocks2.core.income;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.Target;
import java.util.ArrayList;
import java.util.List;
import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricId;
import stocks2.core.transaction.LedgerEntry;

/**
 * Includes the list of non-zero incomes together with their sum.
 */
public final class IncomeCollector extends Calculator {
    private IncomeFilter filter;
    private Target amountKey;

    public IncomeCollector(MetricId amountKey, IncomeFilter filter) {
        super(amountKey);
        this.amountKey = amountKey;
        this.filter = filter;
    }

    @Override
    public final void calculate(Object object, CalculationResults updates) {
        Position position = (Position) object;
        List<LedgerEntry> entries = new ArrayList<>();
        double value = 0;
        // The filter may return a different entry, such as the parent or a copy with a new amount,
        // so the loop variable is replaced; entries with zero inflow are left out of both list and
        // sum.
        for (LedgerEntry source: position.getChildren())
            if ((source = filter.filter(source)) != null)
                if (source.inflow != 0) {
                    entries.add(source);
                    value += source.inflow;
                }
        updates.putValue(this.amountKey, new IncomeDetail(entries, value));
    }
}
