/*
 * Checks that a "from:to" ratio scales share counts, describes itself in words, compares by value
 * and rejects bad text.
 */
package app.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

class SplitRatioTest {

    @Test
    void fromSharesBecomeToShares() {
        // With "2:3", 2 shares become 3, so 100 shares become 150 and the factor is 3 / 2 = 1.5.
        SplitRatio ratio = new SplitRatio("2:3");
        // compareTo is used so that the scale of the result does not matter.
        assertEquals(0, new BigDecimal("150").compareTo(ratio.convert(new BigDecimal("100"))));
        assertEquals(1.5, ratio.getFactor());
        assertEquals("2 shares become 3", ratio.describe());
        assertEquals("1 share becomes 10", new SplitRatio("1:10").describe());
        // toString gives back the ratio as it was written.
        assertEquals("0.5:1", new SplitRatio("0.5:1").toString());
    }

    @Test
    void ratiosWithTheSameValueAreEqual() {
        // Equality is by numeric value, so differing trailing zeros still match.
        assertEquals(new SplitRatio("2:1"), new SplitRatio("2.0:1.00"));
        assertEquals(SplitRatio.IDENTITY, new SplitRatio("1:1"));
    }

    @Test
    void aRatioNeedsTheSeparatorAndNoZero() {
        assertEquals("Ratio must include a separator character (:)",
                assertThrows(RuntimeException.class, () -> new SplitRatio("2/1")).getMessage());
        assertEquals("First number must not be zero",
                assertThrows(RuntimeException.class, () -> new SplitRatio("0:1")).getMessage());
        assertEquals("Second number must not be zero",
                assertThrows(RuntimeException.class, () -> new SplitRatio("1:0.0")).getMessage());
        // A part that is not a number fails with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> new SplitRatio("a:1"));
    }
}
