/*
 * Axis over timeline period indices that sets tick density from the pixels available per period:
 * every period, every fifth period, month starts or year starts. computeTicks stores the chosen
 * mode in tickMode, and getTickMarkLabel reads it to trim each TickValue label. Labels therefore
 * follow the most recent computeTicks call.
 */
package app.chart.line;

import app.chart.AbstractValueAxis;
import app.timeline.Timeline;

public final class TickAxis extends AbstractValueAxis {

    private int tickMode;

    @Override
    protected final void computeTicks(double axisLength, Object[] range) {
        double lower = (double) range[0];
        double upper = (double) range[1];
        double pixelsPerUnit = axisLength / (upper - lower);

        // The less room per period, the coarser the ticks
        tickMode = TickMode.ALL;

        // These checks run in order and the last match wins, e.g. 10 pixels per period passes the
        // first two and ends as MONTH.
        if (pixelsPerUnit < 65)
            tickMode = TickMode.FIVE_STEP;

        if (pixelsPerUnit < 13)
            tickMode = TickMode.MONTH;

        if (pixelsPerUnit < 2.2)
            tickMode = TickMode.YEAR;

        int start = (int) Math.ceil(lower);
        int end = (int) Math.floor(upper);

        if (tickMode == TickMode.ALL) {
            for (int i = start; i <= end; i++) {
                tickValues.add(new TickValue(i));
            }
            return;
        }

        if (tickMode == TickMode.FIVE_STEP) {

            // This is the first index at or after a non-negative start whose remainder mod 5
            // equals weekCount. Start 12 with weekCount 3 gives 13; start 14 gives 14 - 4 + 5 + 3
            // = 18.
            int first = (start % 5) > Timeline.getCurrent().weekCount ? start - (start % 5) + 5 + Timeline.getCurrent().weekCount : start - (start % 5) + Timeline.getCurrent().weekCount;

            for (int i = first; i <= end; i += 5) {
                tickValues.add(new TickValue(i));
            }
            // Every period in range still gets a minor tick.
            for (int i = start; i <= end; i++) {
                minorTicks.add(new TickValue(i));
            }
            return;
        }

        if (tickMode == TickMode.MONTH) {
            for (int monthStart : Timeline.getCurrent().monthStarts) {
                if (monthStart >= start && monthStart <= end) {
                    tickValues.add(new TickValue(monthStart));
                }
            }

            int firstMinor = (start % 5) > Timeline.getCurrent().weekCount ? start - (start % 5) + 5 + Timeline.getCurrent().weekCount : start - (start % 5) + Timeline.getCurrent().weekCount;

            for (int i = firstMinor; i <= end; i += 5) {
                minorTicks.add(new TickValue(i));
            }
            return;
        }

        // Only YEAR mode reaches this point: major ticks go on year starts and minor ticks on
        // month starts.
        for (int yearStart : Timeline.getCurrent().yearStarts) {
            if (yearStart >= start && yearStart <= end) {
                tickValues.add(new TickValue(yearStart));
            }
        }

        for (int monthStart : Timeline.getCurrent().monthStarts) {
            if (monthStart >= start && monthStart <= end) {
                minorTicks.add(new TickValue(monthStart));
            }
        }
    }

    @Override
    protected final String getTickMarkLabel(Object value) {

        Number number = (Number) value;
        if (tickMode == TickMode.ALL || tickMode == TickMode.FIVE_STEP)
            return ((TickValue) number).label;

        // Month ticks show the first seven characters of the label and year ticks the first four.
        if (tickMode == TickMode.MONTH)
            return ((TickValue) number).label.substring(0, 7);

        if (tickMode == TickMode.YEAR)
            return ((TickValue) number).label.substring(0, 4);

        return "??";
    }
}
