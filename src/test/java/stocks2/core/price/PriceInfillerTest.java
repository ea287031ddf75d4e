/*
 * Checks the split factors that priceInfiller keeps per security, and that moving a split to
 * another security moves its factor along with it.
 */
package stocks2.core.price;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import stocks2.core.columns.PortfolioFixture;
import stocks2.core.transaction.TransactionType;

class PriceInfillerTest {

    @Test
    void aSplitMovedToAnotherSecurityNoLongerScalesTheFirstOne() throws Exception {
        var fx = new PortfolioFixture();
        var acme = fx.security("ACME");
        fx.security("BETA");
        fx.trade(TransactionType.Buy, acme, 20240102, 100000, "10", "-1000", "0");
        fx.split(acme, 20240603, "1:2");
        fx.open();
        // A 1:2 split dated after the buy gives an earliest factor of 0.5.
        assertEquals(0.5, fx.core.priceInfiller.getFactors(fx.find("ACME")).get(0).value, 1e-9);

        fx.moveSplit("BETA");

        // With no split left on it, ACME's factor is back to 1, and BETA now carries the 0.5.
        assertEquals(1.0, fx.core.priceInfiller.getFactors(fx.find("ACME")).get(0).value, 1e-9);
        assertEquals(0.5, fx.core.priceInfiller.getFactors(fx.find("BETA")).get(0).value, 1e-9);
    }
}
