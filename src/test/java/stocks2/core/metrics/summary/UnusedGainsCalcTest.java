/*
 * Checks the CGTUnusedGains metric for a security that is bought twice, partly sold and then
 * priced.
 */
package stocks2.core.metrics.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import stocks2.core.columns.PortfolioFixture;
import stocks2.core.columns.Position;
import stocks2.core.columns.PositionMap;
import stocks2.core.metrics.MetricId;
import stocks2.core.transaction.TransactionType;

class UnusedGainsCalcTest {

    @Test
    void theHoldingIsValuedAgainstItsPoolsAverageCost() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "0");
        fx.trade(TransactionType.Buy, sec, 20240201, 100000, "10", "-1200", "0");
        fx.trade(TransactionType.Sell, sec, 20240501, 100000, "-5", "600", "0");
        // This last price of 130 values what remains of the holding.
        fx.price(sec, 20240603, 130);

        var map = new PositionMap(fx.open(), entry -> entry.instrument);
        map.rebuildGroups();
        Position position = map.getGroup(fx.find("ACME"));

        // 15 left from a pool averaging 110, priced at 130.
        assertEquals(300.0, position.getStore().getWarnedValue(MetricId.CGTUnusedGains).value, 1e-9);
    }
}
