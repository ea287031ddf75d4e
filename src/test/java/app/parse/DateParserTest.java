/*
 * Checks that DateParser turns typed dates in several layouts into yyyymmdd integers and rejects
 * dates that do not exist.
 */
package app.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.format.Formats;
import java.util.Locale;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DateParserTest {

    /**
     * This runs once before any test, so Formats sees the UK locale from its first use.
     */
    @BeforeAll
    static void ukLocale() {
        // Formats needs a locale with a country for its currency symbol.
        Locale.setDefault(Locale.UK);
    }

    @Test
    void aDisplayedDateParsesBack() {
        // The text that Formats displays parses back to the same date. Surrounding spaces are
        // trimmed, the month and day need no leading zeros, and eight bare digits are read as
        // yyyymmdd.
        assertEquals(20201130, DateParser.instance.parse(Formats.formatDateInt(20201130)));
        assertEquals(20190503, DateParser.instance.parse(" 2019-5-3 "));
        assertEquals(20201130, DateParser.instance.parse("20201130"));
    }

    @Test
    void dayFirstDatesTakeMonthNumbersOrNames() {
        // Day-first dates accept a month number or a month name in any case, short or full, with a
        // two- or four-digit year.
        assertEquals(20180101, DateParser.instance.parse("1 jan 18"));
        assertEquals(20180101, DateParser.instance.parse("01-Jan-2018"));
        assertEquals(20200930, DateParser.instance.parse("30 September 2020"));
        assertEquals(20201130, DateParser.instance.parse("30/11/2020"));
        // two-digit years from 70 belong to the 1900s
        assertEquals(19991231, DateParser.instance.parse("31/12/99"));
        assertEquals(20691231, DateParser.instance.parse("31/12/69"));
    }

    @Test
    void badDatesThrowQuotingTheInput() {
        // A day the month does not have is refused, and the message quotes the input in brackets.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> DateParser.instance.parse("31 feb 2020"));
        assertEquals("Unexpected date [31 feb 2020]", e.getMessage());
        // Month 13, an unknown month name, a three-digit year, a missing day and empty text all
        // fail the same way.
        assertThrows(IllegalArgumentException.class, () -> DateParser.instance.parse("2020-13-01"));
        assertThrows(IllegalArgumentException.class, () -> DateParser.instance.parse("1 smarch 2020"));
        assertThrows(IllegalArgumentException.class, () -> DateParser.instance.parse("1 jan 218"));
        assertThrows(IllegalArgumentException.class, () -> DateParser.instance.parse("2020-11"));
        assertThrows(IllegalArgumentException.class, () -> DateParser.instance.parse(""));
    }
}
