/*
 * Checks the hypothetical position that HypoRegistry builds for a security: one unit bought and
 * held, so its value tracks the price. Each case sets prices and splits through a
 * PortfolioFixture, opens it and takes the position. Two of the cases then change the data to see
 * the position follow.
 */
package stocks2.core.hypo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.timeline.Timeline;
import stocks2.core.columns.PortfolioFixture;
import stocks2.core.metrics.MetricId;
import stocks2.core.portfolio.Portfolio;

class HypoRegistryTest {

    @Test
    void oneUnitBoughtAndHeldFollowsThePrice() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.price(sec, 20240102, 100);
        fx.price(sec, 20240603, 110);
        fx.open();

        var position = new HypoRegistry(fx.core).positionFor(fx.find("ACME"), Portfolio.HYPO_IGNORE.recordId);

        assertEquals(110.0, position.getPriceSnapshot().value, 1e-9);
        // The price moves from 100 on the first date to 110 on the last, which gives an all-time
        // time-weighted return of 10%.
        assertEquals(10.0, position.getStore().getWarnedValue(MetricId.TimeWeightedReturnAllTime).value, 1e-9);
    }

    @Test
    void aFirstPriceMovedBeforeASplitStillHoldsOneUnitAfterIt() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.split(sec, 20240301, "1:2");
        fx.price(sec, 20240603, 110);
        fx.open();
        var position = new HypoRegistry(fx.core).positionFor(fx.find("ACME"), Portfolio.HYPO_IGNORE.recordId);

        // This first price is added only after the position exists. Across the 1:2 split, the last
        // value is still one unit times 110.
        fx.price(fx.find("ACME"), 20240102, 50);

        assertEquals(110.0, position.getValuation().get(Timeline.getCurrent().count - 1).value, 1e-9);
    }

    @Test
    void aSplitMovedToAnotherSecurityNoLongerScalesTheFirstOnesUnit() throws Exception {
        var fx = new PortfolioFixture();
        var sec = fx.security("ACME");
        fx.security("BETA");
        fx.split(sec, 20240301, "1:2");
        fx.price(sec, 20240102, 100);
        fx.open();
        var position = new HypoRegistry(fx.core).positionFor(fx.find("ACME"), Portfolio.HYPO_IGNORE.recordId);

        // With the split now on BETA, ACME's one unit is no longer scaled, so its last value is
        // its 100 price.
        fx.moveSplit("BETA");

        assertEquals(100.0, position.getValuation().get(Timeline.getCurrent().count - 1).value, 1e-9);
    }
}
