package stocks2.chart;

import stocks2.common.Interval;

/**
 * A labelled interval in a chart's option list. A null interval stands for the custom date.
 */
public final class RebaseOption {
    public static final RebaseOption CUSTOM = new RebaseOption("Rebase to a custom date", null);

    public final String label;
    public final Interval interval;

    public RebaseOption(String label, Interval interval) {
        this.label = label;
        this.interval = interval;
    }

    // The combo boxes show the label.
    @Override
    public String toString() {
        return label;
    }
}
