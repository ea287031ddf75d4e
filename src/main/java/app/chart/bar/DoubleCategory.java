package app.chart.bar;

import app.format.NumberFormatConverter;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a raw double that can be formatted using the given format.
 */
public final class DoubleCategory
    implements Category
{
    private double amount;

    private NumberFormatConverter format;

    /**
     * Wrap the given amount.
     * @param amount numeric amount
     * @param format number formatter
     */
    public DoubleCategory(double amount, NumberFormatConverter format)
    {
        this.amount = amount;
        this.format = format;
    }

    /**
     * Check amount equality.
     * @param o object to compare to
     * @return true if equal, false otherwise
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DoubleCategory that = (DoubleCategory) o;
        // Equality and hashing use only the amount; the formatter is ignored. Double.compare
        // treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the hash.
        return Double.compare(that.amount, amount) == 0;
    }

    /**
     * Hash the amount.
     * @return amount hash code
     */
    @Override
    public final int hashCode() {
        return Objects.hash(amount);
    }

    /**
     * Format the amount using the supplied formatter.
     * @return formatted amount
     */
    @Override
    public final String label()
    {
        // If the formatter rounds, distinct amounts can share a label, and the axis then gets
        // duplicate category names.
        return format.formatValue(amount);
    }

    /**
     * Format the amount using the supplied formatter.
     * @return formatted amount
     */
    @Override
    public final String toString()
    {
        return label();
    }

    /**
     * Orders by numeric amount. Comparing with any other Category class throws ClassCastException.
     */
    @Override
    public final int compareTo(@NotNull Object o)
    {
        return Double.compare(this.amount, ((DoubleCategory) o).amount);
    }
}
