/*
 * Checks that ReturnRegistry.lookupReturn maps a return type and a period to the MetricId kept for
 * that pair, covering month-to-date and inception-to-date periods.
 */
package stocks2.core.metrics.returns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import stocks2.common.Periods;
import stocks2.core.metrics.MetricId;

class ReturnRegistryTest {

    @Test
    void eachToDatePeriodGetsItsOwnMetric() {
        assertEquals(MetricId.AbsoluteReturnMTD, ReturnRegistry.lookupReturn(ReturnType.Absolute, Periods.MONTH_TO_DATE));
        assertEquals(MetricId.AbsoluteReturnITD, ReturnRegistry.lookupReturn(ReturnType.Absolute, Periods.INCEPTION_TO_DATE));
        assertEquals(MetricId.MoneyWeightedReturnMTDAnnualized, ReturnRegistry.lookupReturn(ReturnType.MoneyWeightedAnnualized, Periods.MONTH_TO_DATE));
        // TimeWeighted with TotalPeriod maps to the since-drawdown metric, not to an all-time one.
        assertEquals(MetricId.TimeWeightedReturnSinceDrawdown, ReturnRegistry.lookupReturn(ReturnType.TimeWeighted, Periods.TotalPeriod));
    }
}
