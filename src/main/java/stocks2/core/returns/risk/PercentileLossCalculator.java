/*
 * Computes a typical daily loss for a position by taking a percentile of its sorted daily simple
 * returns at a fixed confidence level. The result is given either as a percentage or, using the
 * position's price snapshot, as an amount.
 */
package stocks2.core.returns.risk;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.Target;
import app.measure.WarnedValue;

import java.util.List;

import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;

public final class PercentileLossCalculator extends Calculator {

    private boolean inPercent;
    private int confidenceLevel;


    public PercentileLossCalculator(boolean percentage, int confidence) {
        // The metric id comes from the same arguments used in calculate. An unsupported
        // confidence throws here, at construction.
        super(LossPercentiles.typicalDailyLoss(percentage, confidence));
        this.inPercent = percentage;
        this.confidenceLevel = confidence;
    }


    @Override
    public final void calculate(Object in, CalculationResults out) {
        Position p = (Position) in;
        MetricId result = LossPercentiles.typicalDailyLoss(inPercent, confidenceLevel);

    	List returns = (List) p.getStore().getValue((Target) MetricId.SortedDailySimpleReturns);

        WarnedValue value = LossPercentiles.percentile(returns, confidenceLevel);
        if (!inPercent) {
            // convert into absolute loss
            double pps = p.getPriceSnapshot().value;
            // The percentile values are percentages, so multiplying by the price divided by 100
            // turns them into amounts: a percentile of -2.5 at a price of 40 becomes -1.0.
            value = value.multiply(pps / 100.0);
        }

        out.putValue(result, value);
    }

}
