/*
 * A double paired with an optional Warnings, usable as a Number and sortable by value. Arithmetic
 * returns new instances whose warning merges both operands' warnings, or keeps the original one
 * for multiply, so a warning on any input carries into the result.
 */
package app.measure;

import app.warning.Warnings;

import java.util.Objects;

public class WarnedValue extends Number implements Comparable {

    public static WarnedValue ONE  = new WarnedValue(1);
    public static WarnedValue ZERO = new WarnedValue(0);
    public final double value;
    public final Warnings warning;

    public WarnedValue(double value) {
        this(value, null);
    }

    public WarnedValue(double value, Warnings warning) {
        this.value = value;
        this.warning = warning;
    }


    public final WarnedValue add(WarnedValue other) {

        // The initial value is often null so handle that
        if (other == null) {
            // A null operand is treated as absent and this same instance is returned unchanged.
            return this;
        }

        // Combine the warnings of both values
        Warnings warnings = Warnings.merge(warning, other.warning);
        // Example: 2 plus 3 gives 5, with both warnings merged.
        return new WarnedValue( this.value + other.value , warnings);
    }

    public final WarnedValue multiply(double other) {
        return new WarnedValue( this.value * other, warning);
    }


    public final WarnedValue divide(WarnedValue other) {

        // The initial value is often null so handle that
        if (other == null) {
            return this;
        }

        // Combine the warnings of both values
        Warnings warnings = Warnings.merge(warning, other.warning);
        // Plain double division: a zero divisor gives Infinity, or NaN for 0/0, rather than an
        // exception.
        return new WarnedValue( this.value / other.value, warnings);
    }


    @Override
    public int intValue() {
        // Casts truncate toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int)value;
    }

    @Override
    public long longValue() {
        return (long)value;
    }

    @Override
    public float floatValue() {
        return (float)value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public String toString() {
        return "" + value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WarnedValue that = (WarnedValue) o;
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0; the warning must also
        // match.
        return Double.compare(that.value, value) == 0 &&
                Objects.equals(warning, that.warning);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, warning);
    }


    @Override
    public int compareTo(Object other) {
        // Ignores the warning, so this can return 0 for values that equals treats as different; a
        // non-WarnedValue argument throws ClassCastException.
        return Double.compare(this.value, ((WarnedValue) other).value);
    }
}
