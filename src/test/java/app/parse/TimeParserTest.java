/*
 * Checks that TimeParser reads "h:mm[:ss]" text into hhmmss integers, so 93005 is 09:30:05, and
 * refuses values out of range.
 */
package app.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.format.Formats;
import java.util.Locale;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TimeParserTest {

    @BeforeAll
    static void ukLocale() {
        Locale.setDefault(Locale.UK);
    }

    @Test
    void aDisplayedTimeParsesBack() {
        assertEquals(93005, TimeParser.parse(Formats.formatTime(93005)));
        // the end-of-day time that prices carry
        assertEquals(240000, TimeParser.parse(Formats.formatTime(240000)));
        // Seconds are optional and the hour needs no leading zero, so "9:30" becomes 93000.
        assertEquals(93000, TimeParser.parse("9:30"));
    }

    @Test
    void badTimesThrowQuotingTheInput() {
        // Hours past 24 and minutes past 59 are refused. 24:00:00 is accepted but 24:00:01 is not,
        // and text without a colon or with letters fails.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> TimeParser.parse("25:00:00"));
        assertEquals("Unexpected time [25:00:00]", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> TimeParser.parse("12:60"));
        assertThrows(IllegalArgumentException.class, () -> TimeParser.parse("24:00:01"));
        assertThrows(IllegalArgumentException.class, () -> TimeParser.parse("1200"));
        assertThrows(IllegalArgumentException.class, () -> TimeParser.parse("ab:cd"));
    }
}
