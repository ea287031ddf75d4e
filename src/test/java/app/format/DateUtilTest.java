/*
 * Checks that DateUtil maps yyyymmdd integers to tax years that begin on 6 April.
 */
package app.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void taxYearsStartOnTheSixthOfApril() {
        // 5 April 2024 is the last day of tax year 2023; 6 April opens 2024, and the label joins
        // both calendar years.
        assertEquals(2023, DateUtil.taxYearOf(20240405));
        assertEquals(2024, DateUtil.taxYearOf(20240406));
        assertEquals(2023, DateUtil.taxYearOf(20240101));
        assertEquals(2024, DateUtil.taxYearOf(20241231));
        assertEquals("2023-2024", DateUtil.taxYearLabel(20240405));
        assertEquals("2024-2025", DateUtil.taxYearLabel(20240406));
    }
}
