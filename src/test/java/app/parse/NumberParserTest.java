/*
 * Checks that NumberParser reads plain decimals and arithmetic expressions into BigDecimal,
 * honouring precedence and brackets, and rejects malformed input.
 */
package app.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.format.Formats;
import java.math.BigDecimal;
import java.util.Locale;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NumberParserTest {

    @BeforeAll
    static void ukLocale() {
        Locale.setDefault(Locale.UK);
    }

    @Test
    void aDisplayedNumberParsesBack() {
        BigDecimal value = new BigDecimal("-1234567.125");
        // With the UK locale, whatever decimalUpTo999 prints parses back to the same value;
        // compareTo ignores any difference in scale.
        assertEquals(0, value.compareTo(NumberParser.instance.parse(Formats.decimalUpTo999.formatValue(value))));
        // assertEquals on a BigDecimal also compares scale, so the written "2.500" must keep its
        // three decimal places after trimming.
        assertEquals(new BigDecimal("2.500"), NumberParser.instance.parse(" 2.500 "));
    }

    @Test
    void expressionsFollowPrecedenceAndBrackets() {
        // The integer inputs give integer results of scale 0, or equals would fail.
        assertEquals(new BigDecimal("6"), NumberParser.instance.parse("2*3"));
        assertEquals(new BigDecimal("7"), NumberParser.instance.parse("1 + 2 * 3"));
        assertEquals(new BigDecimal("9"), NumberParser.instance.parse("(1+2)*3"));
        // Subtraction groups from the left: (10 - 4) - 3 = 3, not 10 - (4 - 3) = 9.
        assertEquals(new BigDecimal("3"), NumberParser.instance.parse("10 - 4 - 3"));
        // Division that ends exactly gives the exact result.
        assertEquals(new BigDecimal("2.5"), NumberParser.instance.parse("10/4"));
        // A minus sign can apply to a bracketed group.
        assertEquals(new BigDecimal("-1"), NumberParser.instance.parse("-(3 - 2)"));
        // Division that does not end is rounded to 34 significant digits.
        assertEquals(0, new BigDecimal("3.333333333333333333333333333333333").compareTo(NumberParser.instance.parse("10/3")));
    }

    @Test
    void badNumbersThrowQuotingTheInput() {
        // Trailing letters, empty text, two decimal points, a dangling operator, an unclosed
        // bracket and division by zero all fail with IllegalArgumentException.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> NumberParser.instance.parse("12abc"));
        assertEquals("Unexpected number [12abc]", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> NumberParser.instance.parse(""));
        assertThrows(IllegalArgumentException.class, () -> NumberParser.instance.parse("1.2.3"));
        assertThrows(IllegalArgumentException.class, () -> NumberParser.instance.parse("2*"));
        assertThrows(IllegalArgumentException.class, () -> NumberParser.instance.parse("(1+2"));
        assertThrows(IllegalArgumentException.class, () -> NumberParser.instance.parse("1/0"));
    }
}
