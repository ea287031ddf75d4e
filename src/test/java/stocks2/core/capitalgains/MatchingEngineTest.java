/*
 * Tests UK share matching in MatchingEngine with trades built by PortfolioFixture. Each test
 * places buys, sells or an adjustment for one security. It then sums the gains that the engine
 * attributes to disposals, or expects the engine to refuse the trades. The date and time arguments
 * order trades within a day, and fees are passed separately from consideration.
 */
package stocks2.core.capitalgains;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import stocks2.core.columns.PortfolioFixture;
import stocks2.core.trades.Trade;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;

/** UK share identification: same day first, then the next 30 days, then the Section 104 pool. */
class MatchingEngineTest {

    /**
     * open reloads the model and builds the timeline, whose cgtCalculation holds the engine. Only
     * disposals contribute, each through the gains of its TradeMatch children. With no disposals
     * the sum is 0.
     */
    private static double gainOfDisposals(PortfolioFixture fx) throws Exception {
        MatchingEngine engine = fx.open().cgtCalculation.getResult();
        double gain = 0;
        for (Trade trade : engine.transactions)
            if (trade.isDisposal())
                for (TradeMatch match : trade.children)
                    gain += match.getGain();
        return gain;
    }

    @Test
    void aSaleIsMatchedWithTheSameDayPurchaseBeforeThePool() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "100", "-500", "0");
        // The pool buy costs 500 for 100 and the same-day buy costs 1000 for 100. Time 150000 puts
        // the sale after this 100000 buy on the same date.
        fx.trade(TransactionType.Buy, sec, 20240304, 100000, "100", "-1000", "0");
        fx.trade(TransactionType.Sell, sec, 20240304, 150000, "-100", "1200", "0");

        // 1200 - 1000, not 1200 - 500 from the pool.
        assertEquals(200.0, gainOfDisposals(fx), 1e-9);
    }

    @Test
    void aRepurchaseWithinThirtyDaysIsMatchedBeforeThePool() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "100", "-500", "0");
        fx.trade(TransactionType.Sell, sec, 20240301, 100000, "-100", "1200", "0");
        // The buy comes fourteen days after the sale, inside the 30-day window.
        fx.trade(TransactionType.Buy, sec, 20240315, 100000, "100", "-1100", "0");

        // Bed and breakfast: 1200 - 1100.
        assertEquals(100.0, gainOfDisposals(fx), 1e-9);
    }

    @Test
    void aLaterSaleTakesThePoolsAverageCostWithFees() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "100", "-500", "10");
        fx.trade(TransactionType.Buy, sec, 20240201, 100000, "100", "-700", "0");
        // The sale of 50 brings in 500 less a fee of 5, so the gain is 495 - 302.50 = 192.5.
        fx.trade(TransactionType.Sell, sec, 20240501, 100000, "-50", "500", "5");

        // Pool of 200 costing 1210, so 50 cost 302.50; the sale's fee of 5 is allowable too.
        assertEquals(192.5, gainOfDisposals(fx), 1e-9);
    }

    @Test
    void aManualAdjustmentTakingMoreUnitsThanThePoolHoldsIsRefused() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "100", "-500", "0");
        // A manual SecurityAdjustment takes 150 shares when only 100 were bought. No consideration
        // or currency is set on it.
        var adjustment = Transaction2.forType(TransactionType.SecurityAdjustment);
        adjustment.groupId = fx.portfolio.recordId;
        adjustment.dateKey = 20240301;
        adjustment.sequenceNo = 100000;
        adjustment.account1 = fx.account;
        adjustment.security = sec;
        adjustment.quantity = new BigDecimal("-150");
        fx.core.transactions.insertOne(adjustment);

        // The refusal happens only when the engine runs inside gainOfDisposals, and it surfaces as
        // a RuntimeException whose message ends with "in the pool".
        var refused = assertThrows(RuntimeException.class, () -> gainOfDisposals(fx));
        assertTrue(refused.getMessage().endsWith("in the pool"), refused.getMessage());
    }
}
