package stocks2.core.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import stocks2.core.actions.ModelFixture;
import stocks2.core.transaction.LedgerEntry;

/** A portfolio picked in the side bar stands for one position holding all its entries. */
class DeferredPositionTest {

    @Test
    void theEntriesAreThoseOfThePortfolioAtTheTimeTheyAreFirstRead() throws Exception {
        var fixture = new ModelFixture();
        var position = new DeferredPosition(fixture.portfolio);
        var buy = fixture.buy("10", "50", 20240301);

        Set<Object> bought = new HashSet<>();
        for (LedgerEntry entry : position.getLedgerEntries())
            if (entry.transaction == buy)
                bought.add(entry.instrument);

        // A buy is a share leg and a cash leg.
        assertEquals(Set.of(fixture.security, buy.currency), bought);
        assertEquals(fixture.portfolio.recordId, position.getPortfolio().tradeLedger.portfolioId);
    }
}
