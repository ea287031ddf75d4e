/*
 * Tests the per-position figures that a PositionMap computes from a portfolio timeline opened by
 * PortfolioFixture. Each test adds trades and prices and groups timeline entries by instrument. It
 * then calls rebuildGroups and reads metrics from a position's store. Where the map is joined to
 * its store with addMapView, later price and trade changes update positions in place and report
 * them through BatchListener. Securities are looked up again with find after open because open
 * reloads the model.
 */
package stocks2.core.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.format.DateUtil;

import stocks2.core.filter.BatchListener;
import stocks2.core.metrics.MetricId;
import stocks2.core.transaction.TransactionType;

class PositionTest {

    @Test
    void boughtSharesAreValuedAtTheLatestPriceAndReturnTheirGrowth() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        // 10 bought at 100, later priced at 110.
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "0");
        fx.price(sec, 20240603, 110);

        // Keying by instrument gives one position per security and one per cash currency.
        var map = new PositionMap(fx.open(), entry -> entry.instrument);
        map.rebuildGroups();
        Position position = map.getGroup(fx.find("ACME"));

        // 10 shares x 110 = 1100.
        assertEquals(1100.0, position.getPriceSnapshot().value, 1e-9);
        // The absolute return is the value of 1100 less the cost of 1000.
        assertEquals(100.0, position.getStore().getWarnedValue(MetricId.AbsoluteReturnAllTime).value, 1e-9);
        // The time-weighted return is 110/100 - 1, giving 10 percent both all-time and since
        // inception.
        assertEquals(10.0, position.getStore().getWarnedValue(MetricId.TimeWeightedReturnAllTime).value, 1e-9);
        assertEquals(10.0, position.getStore().getWarnedValue(MetricId.TimeWeightedReturnITD).value, 1e-9);
    }

    @Test
    void figuresFollowAChangedOrDeletedPrice() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "0");
        fx.price(sec, 20240603, 110);
        fx.price(sec, 20240701, 120);

        // Joined to its store as the Positions tab joins it.
        var store = fx.open();
        var map = new PositionMap(store, entry -> entry.instrument);
        map.rebuildGroups();
        // Without this join, the map would not follow the price changes below.
        store.addMapView(map);
        var acme = fx.find("ACME");

        fx.price(acme, 20240701, 130);
        // Overwriting the 20240701 price gives 10 x 130 = 1300.
        assertEquals(1300.0, map.getGroup(acme).getPriceSnapshot().value, 1e-9);

        var prices = fx.core.priceStore.priceFor(acme);
        prices.delete(20240701);
        fx.core.priceStore.updateOne(prices);
        // With the 20240701 price deleted, the latest price is again 110 from 20240603, so the
        // value is 1100.
        assertEquals(1100.0, map.getGroup(acme).getPriceSnapshot().value, 1e-9);
    }

    @Test
    void aChangeKeepsEachKeysPositionAndReportsItChangedWhileANewKeyIsAddedAndAnEmptiedOneRemoved() throws Exception {
        var fx = new PortfolioFixture();
        fx.trade(TransactionType.Buy, fx.security("ACME"), 20240102, 100000, "10", "-1000", "0");
        // BETA has no trades yet, so it has no position.
        fx.security("BETA");
        fx.price(fx.find("ACME"), 20240603, 110);

        var store = fx.open();
        var map = new PositionMap(store, entry -> entry.instrument);
        map.rebuildGroups();
        store.addMapView(map);
        var acme = fx.find("ACME");
        Position acmePosition = map.getGroup(acme);
        List<Object> added = new ArrayList<>();
        List<Object> removed = new ArrayList<>();
        List<Object> changed = new ArrayList<>();
        map.addListener(new BatchListener() {
            public void onAdded(Collection positions) { added.addAll(positions); }
            public void onRemoved(Collection positions) { removed.addAll(positions); }
            public void onChanged(Collection positions) { changed.addAll(positions); }
        });

        fx.trade(TransactionType.Buy, acme, 20240103, 100000, "5", "-500", "0");
        assertSame(acmePosition, map.getGroup(acme));
        assertTrue(changed.contains(acmePosition));
        // The position holds 15 shares at 110, so 15 x 110 = 1650. It is the same Position object,
        // reported as changed, and nothing is added.
        assertEquals(1650.0, acmePosition.getPriceSnapshot().value, 1e-9);
        assertEquals(List.of(), added);

        var beta = fx.find("BETA");
        var betaBuy = fx.trade(TransactionType.Buy, beta, 20240104, 100000, "1", "-50", "0");
        // The buy's cash leg joins the existing base-currency position, so only BETA's position is
        // reported as added.
        assertEquals(List.of(map.getGroup(beta)), added);
        Position betaPosition = map.getGroup(beta);

        fx.core.transactions.deleteOne(betaBuy);
        assertEquals(List.of(betaPosition), removed);
        // Deleting BETA's only trade empties its position, which is removed and no longer found,
        // while ACME keeps its object.
        assertNull(map.getGroup(beta));
        assertSame(acmePosition, map.getGroup(acme));
    }

    @Test
    void aTrailingPeriodsReturnCountsFromTheCloseBeforeItStarts() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        // The dates are computed from today with previousWeekday, so the trailing windows cover
        // these trades and prices whenever the test runs.
        int end = DateUtil.previousWeekday(DateUtil.toDateInt(LocalDate.now()));
        LocalDate last = DateUtil.toLocalDate(end);
        fx.trade(TransactionType.Buy, sec, DateUtil.previousWeekday(DateUtil.toDateInt(last.minusYears(2))), 100000, "10", "-1000", "0");
        fx.price(sec, DateUtil.previousWeekday(DateUtil.toDateInt(last.minusMonths(2))), 110);
        fx.price(sec, end, 121);

        var map = new PositionMap(fx.open(), entry -> entry.instrument);
        map.rebuildGroups();
        Position position = map.getGroup(fx.find("ACME"));

        // Over the last month the price moved from 110 to 121; over three years, 100 to 121.
        assertEquals(10.0, position.getStore().getWarnedValue(MetricId.TimeWeightedReturn1M).value, 1e-9);
        assertEquals(21.0, position.getStore().getWarnedValue(MetricId.TimeWeightedReturn3Y).value, 1e-9);
        // The 1M absolute return is 10 shares x (121 - 110) = 110.
        assertEquals(110.0, position.getStore().getWarnedValue(MetricId.AbsoluteReturn1M).value, 1e-9);
    }

    @Test
    void feesAndTaxesAreTotalledForTheTransactionsInThePeriod() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        LocalDate today = LocalDate.now();
        // This older buy, about two years back, carries a fee of 10 and taxes of 5.
        fx.trade(TransactionType.Buy, sec, DateUtil.previousWeekday(DateUtil.toDateInt(today.minusYears(2))), 100000, "10", "-1000", "10", "5");
        // Only this buy, one month back, falls in the last year: fees 3, no taxes.
        fx.trade(TransactionType.Buy, sec, DateUtil.previousWeekday(DateUtil.toDateInt(today.minusMonths(1))), 100000, "10", "-1000", "3", "0");

        var map = new PositionMap(fx.open(), entry -> entry.instrument);
        map.rebuildGroups();
        var store = map.getGroup(fx.find("ACME")).getStore();

        // All-time fees are 10 + 3 = 13 and all-time taxes are 5, while the one-year figures count
        // only the recent buy.
        assertEquals(13.0, store.getDouble(MetricId.FeesAllTime), 1e-9);
        assertEquals(5.0, store.getDouble(MetricId.TaxesAllTime), 1e-9);
        assertEquals(3.0, store.getDouble(MetricId.Fees1Y), 1e-9);
        assertEquals(0.0, store.getDouble(MetricId.Taxes1Y), 1e-9);
    }

    @Test
    void aTradesFeeCountsOnceAcrossItsSecurityAndCashPositions() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "10");

        var map = new PositionMap(fx.open(), entry -> entry.instrument);
        map.rebuildGroups();

        double fees = 0;
        for (Position position : map.getPositions())
            fees += position.getStore().getDouble(MetricId.FeesAllTime);
        assertEquals(10.0, fees, 1e-9);
    }

    @Test
    void theCurrentDrawdownIsMeasuredFromThePeak() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.trade(TransactionType.Buy, sec, 20240102, 100000, "10", "-1000", "0");
        fx.price(sec, 20240603, 120);
        fx.price(sec, 20240701, 90);

        var map = new PositionMap(fx.open(), entry -> entry.instrument);
        map.rebuildGroups();
        Position position = map.getGroup(fx.find("ACME"));

        // The peak is 120, and 90/120 - 1 = -25 percent.
        assertEquals(-25.0, position.getStore().getWarnedValue(MetricId.TimeWeightedReturnSinceDrawdown).value, 1e-9);
        // 10 shares x (90 - 120) = -300.
        assertEquals(-300.0, position.getStore().getWarnedValue(MetricId.AbsoluteReturnSinceDrawdown).value, 1e-9);
    }
}
