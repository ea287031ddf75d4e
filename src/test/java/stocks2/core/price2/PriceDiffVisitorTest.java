/*
 * Checks how PriceDiffVisitor counts each date when stored prices are compared with downloaded
 * ones.
 */
package stocks2.core.price2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PriceDiffVisitorTest {

    @Test
    void eachDateIsCountedAsAddedRemovedChangedOrUnchanged() {
        var stored = Map.of(
                20240101, new Price(20240101, 10.0, false, PriceState.NoChange),
                20240102, new Price(20240102, 11.0, false, PriceState.NoChange),
                20240103, new Price(20240103, 12.0, true, PriceState.NoChange));
        var downloaded = Map.of(20240102, 11.0, 20240103, 12.5, 20240104, 13.0);

        var diff = new PriceDiffVisitor();
        diff.diff(stored, downloaded);

        // 20240104 is only downloaded (added) and 20240101 only stored (removed). 20240103 moves
        // from 12 to 12.5 (changed), and 20240102 matches at 11 (unchanged).
        assertEquals(1, diff.added);
        assertEquals(1, diff.removed);
        assertEquals(1, diff.changed);
        assertEquals(1, diff.unchanged);
    }
}
