package stocks2.core.store;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import stocks2.core.portfolio.Portfolio;

class PortfolioStoreTest {

    @Test
    void anEmptyPortfolioIsDeletedWithoutAskingAndStaysDeleted() throws Exception {
        var fx = new StoreFixture();
        var core = fx.load();
        var pofo = new Portfolio();
        core.portfolios.insertOne(pofo);

        // No dialog is passed: one would only be needed for a portfolio holding transactions.
        assertTrue(core.portfolios.deletePortfolio(pofo, null));
        assertNull(fx.load().portfolios.findById(pofo.recordId));
    }

    @Test
    void theHypotheticalPortfoliosAreFoundByIdWithoutBeingStored() throws Exception {
        var core = new StoreFixture().load();
        assertSame(Portfolio.HYPO_REINVEST, core.portfolios.findById(Portfolio.HYPO_REINVEST.recordId));
        assertSame(Portfolio.HYPO_IGNORE, core.portfolios.lookupPortfolio(Portfolio.HYPO_IGNORE.recordId));
    }
}
