/*
 * A Number that wraps a tick value. The int, long and float conversions are plain casts, so 2.7
 * gives intValue 2.
 */
package app.chart;

/**
 * number holding the value of an axis tick.
 */
public final class TickValue extends Number {
    private String text;
    private double value;
    public TickValue(double value){
        this.value=value;
        // The text keeps the string form of the value, for example 2.5 becomes "2.5".
        this.text=""+value;
    }
    @Override public final int intValue() { return (int) value;}
    @Override public final long longValue() { return (long) value;}
    @Override public final float floatValue() { return (float) value;}
    @Override public final double doubleValue() { return  value;}
}
