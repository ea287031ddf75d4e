/*
 * Checks that a capital gain is counted in the current tax year metric when the sale is dated
 * previousWeekday of today, with nothing in the previous year. Positions are grouped per
 * instrument by PositionMap and read after rebuildGroups.
 */
package stocks2.core.metrics.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import app.format.DateUtil;
import stocks2.core.columns.PortfolioFixture;
import stocks2.core.columns.Position;
import stocks2.core.columns.PositionMap;
import stocks2.core.metrics.MetricId;
import stocks2.core.transaction.TransactionType;

class CgtIntervalGainsTest {

    @Test
    void aGainCountsInTheTaxYearOfItsSale() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        // The timeline ends on the last weekday, so a sale then is in the current tax year.
        int sold = DateUtil.previousWeekday(DateUtil.toDateInt(LocalDate.now()));
        // The buy is dated two years before the sale, outside both tax years checked.
        fx.trade(TransactionType.Buy, sec, DateUtil.previousWeekday(DateUtil.toDateInt(DateUtil.toLocalDate(sold).minusYears(2))), 100000, "10", "-1000", "0");
        fx.trade(TransactionType.Sell, sec, sold, 100000, "-4", "600", "0");

        var map = new PositionMap(fx.open(), entry -> entry.instrument);
        map.rebuildGroups();
        Position position = map.getGroup(fx.find("ACME"));

        // Selling 4 of the 10 shares bought for 1000 carries a cost of 400 against proceeds of
        // 600, a gain of 200.
        assertEquals(200.0, position.getStore().getWarnedValue(MetricId.CGTNetGainCurrentTaxYear).value, 1e-9);
        assertEquals(0.0, position.getStore().getWarnedValue(MetricId.CGTNetGainPreviousTaxYear).value, 1e-9);
    }
}
