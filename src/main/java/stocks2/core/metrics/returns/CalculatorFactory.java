/*
 * Builds the return calculator for one metric id and period.
 */
package stocks2.core.metrics.returns;

import app.calc.Calculator;
import stocks2.core.metrics.MetricId;
import stocks2.common.Interval;

interface CalculatorFactory {

    Calculator apply(MetricId id, Interval period);

}
