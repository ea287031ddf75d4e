package app.chart.line;

import app.timeline.Timeline;

/**
 * Period index wrapped as a Number, with its label fixed when it is built. Indices at or past
 * count read ">>", and negative ones read "<<".
 */
public final class TickValue extends Number {

    private int value;

    final String label;

    public TickValue(int index) {
        this.value = index;

        Timeline timeline = Timeline.getCurrent();

        this.label = index >= timeline.count ? ">>" : index < 0 ? "<<" : timeline.labelAt(value);
    }

    @Override
    public final int intValue() {
        return value;
    }

    @Override
    public final long longValue() {
        return value;
    }

    @Override
    public final float floatValue() {
        return value;
    }

    @Override
    public final double doubleValue() {
        return value;
    }
}
