/*
 * Checks that pluralize adds "s" unless the count is exactly 1, so zero is plural, and that a
 * given plural form replaces the suffix.
 */
package app.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StockMathTest {

    @Test
    void countsOtherThanOneTakeThePlural() {
        assertEquals("1 transaction", StockMath.pluralize(1, "transaction"));
        assertEquals("0 transactions", StockMath.pluralize(0, "transaction"));
        assertEquals("3 times", StockMath.pluralize(3, "time"));
        assertEquals("2 securities", StockMath.pluralize(2, "security", "securities"));
    }
}
