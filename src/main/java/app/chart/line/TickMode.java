package app.chart.line;

/**
 * How densely TickAxis places its ticks, from one per period to one per year.
 */
final class TickMode {
    static final int ALL = 0;
    static final int FIVE_STEP = 1;
    static final int MONTH = 2;
    static final int YEAR = 3;

    private TickMode() {
    }
}
