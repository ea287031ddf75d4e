/*
 * Checks that SizeLimits, read from limits.properties, refuses a whole portfolio batch over the
 * cap and counts every kind of record toward the total cap.
 */
package stocks2.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.StoreFixture;

class SizeLimitsTest {

    @Test
    void aBatchOverTheCapIsRefusedWholeAndTheTotalCapCountsEveryKind() throws Exception {
        var core = new StoreFixture().load();
        var dir = Files.createTempDirectory("limits");
        var file = dir.resolve("limits.properties");
        // The caps are 2 portfolios and 4 records in all.
        Files.writeString(file, "portfolios = 2\nrecords = 4\n");
        SizeLimits.instance.load(dir);
        try {
            core.portfolios.insertOne(new Portfolio());
            // One portfolio plus two more would make 3, over the cap of 2, so the whole batch is
            // refused and the count stays at 1.
            assertThrows(RuntimeException.class,
                    () -> core.portfolios.insertAll(List.of(new Portfolio(), new Portfolio())));
            assertEquals(1, core.portfolios.entries().size());
            // One more portfolio makes 2, which still fits.
            assertTrue(SizeLimits.instance.fitsPortfolios(1));
            // One portfolio and the two currencies loadAll created make three records.
            assertTrue(SizeLimits.instance.allows(1));
            // Three existing records plus 2 make 5, over the cap of 4.
            assertFalse(SizeLimits.instance.allows(2));
        } finally {
            // The finally block sets both caps to Integer.MAX_VALUE, so later tests using the
            // shared instance are not limited.
            Files.writeString(file, "portfolios = 2147483647\nrecords = 2147483647\n");
            SizeLimits.instance.load(dir);
        }
    }
}
