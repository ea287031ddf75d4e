package app.chart.bar;

/**
 * Represents a category value in a chart.
 */
public final class CategoryValue
{
    /**
     * Numerical value.
     */
    public double value;

    /**
     * Optional associated tooltip text.
     */
    public String tooltipText;

    /**
     * Build a category value.
     * @param value numerical value
     */
    public CategoryValue(double value)
    {
        // The value may be NaN. Bars draw it as 0, and the clipboard export writes it unchanged.
        this.value = value;
    }

}
