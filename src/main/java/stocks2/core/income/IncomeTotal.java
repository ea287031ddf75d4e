/*
 * Calculator that sums the income inflow of a Position's child entries between the interval's
 * start and end periods, using a fixed filter of dividends, coupons, accrued interest and capital
 * distributions. With a money target it also stores that sum as a percentage of the position's
 * price snapshot.
 */
package stocks2.core.income;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.Target;
import app.measure.WarnedValue;
import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.StatisticWarnings;
import stocks2.core.transaction.LedgerEntry;
import stocks2.common.Interval;

/**
 * Includes the sum into the result.
 */
public final class IncomeTotal extends Calculator {
    private Target amountKey;
    private Target moneyKey;
    private Interval settings;
    private IncomeFilter filter = new IncomeFilter()
                    .withDividends(true)
                    .withCoupons(true)
                    .withAccruedInterest(true)
                    .withCapitalDistributions(true);

    public IncomeTotal(MetricId amountKey, MetricId moneyKey, Interval settings) {
        super(amountKey, moneyKey);
        this.amountKey = amountKey;
        this.moneyKey = moneyKey;
        this.settings = settings;
    }

    public IncomeTotal(MetricId amountKey, Interval settings) {
        super(amountKey);
        this.amountKey = amountKey;
        this.moneyKey = null;
        this.settings = settings;
    }

    @Override
    public final void calculate(Object object, CalculationResults updates) {
        Position position = (Position) object;
        int firstPeriod = settings.startOf(position);
        int lastPeriod = settings.endOf(position);
        // Stays the no-sensible-value marker when the price snapshot value is zero, which avoids a
        // division by zero.
        WarnedValue percentage = StatisticWarnings.noSensibleValue;
        double value = 0;
        for (LedgerEntry transaction: position.getChildren()) {
            transaction = filter.filter(transaction);
            // Both bounds are inclusive and are checked on the returned entry's position, which
            // may be the parent's rather than the child's.
            if (transaction != null && transaction.position >= firstPeriod && transaction.position <= lastPeriod)
                value += transaction.inflow;
        }
        WarnedValue price;
        if (moneyKey != null && (price = position.getPriceSnapshot()).value != 0)
            percentage = new WarnedValue(value).divide(price).multiply(100);
        updates.putValue(this.amountKey, value);
        if (moneyKey != null)
            updates.putValue(moneyKey, percentage);
    }

}
