/*
 * Checks the start and end dates each period reports, taken from the last timeline created.
 */
package stocks2.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.timeline.Timeline;

/** Period bounds reach back from the timeline's end date (a Friday, 15 March 2024, here). */
class PeriodsTest {

    /**
     * The timeline is recreated before each test, because the periods read its end date.
     */
    @BeforeEach
    void timeline() {
        Timeline.create(20200101, 20240315);
    }

    @Test
    void trailingPeriodsStartTheDayAfterTheSameDateBack() {
        // One day starts and ends on the end date itself.
        assertEquals(20240315, Periods.ONE_DAY.startOf(null));
        // One week back from 15 March 2024 is 8 March, so the period starts the day after, on 9
        // March.
        assertEquals(20240309, Periods.ONE_WEEK.startOf(null));
        assertEquals(20240216, Periods.ONE_MONTH.startOf(null));
        // One year back is 15 March 2023, so the period starts on 16 March 2023.
        assertEquals(20230316, Periods.ONE_YEAR.startOf(null));
        assertEquals(20240315, Periods.ONE_YEAR.endOf(null));
    }

    @Test
    void toDatePeriodsStartOnTheFirstOfTheMonthOrYear() {
        assertEquals(20240301, Periods.MONTH_TO_DATE.startOf(null));
        assertEquals(20240101, Periods.YEAR_TO_DATE.startOf(null));
    }

    @Test
    void taxYearsRunFromTheSixthOfAprilToTheFifth() {
        // 15 March 2024 falls before 6 April, so the current tax year began on 6 April 2023 and
        // ends on the timeline's end date. The previous one runs from 6 April 2022 to 5 April
        // 2023.
        assertEquals(20230406, Periods.CURRENT_TAX_YEAR.startOf(null));
        assertEquals(20240315, Periods.CURRENT_TAX_YEAR.endOf(null));
        assertEquals(20220406, Periods.PREVIOUS_TAX_YEAR.startOf(null));
        assertEquals(20230405, Periods.PREVIOUS_TAX_YEAR.endOf(null));
    }
}
