package app.chart.bar;

/**
 * Interface for category objects that can display their labels.
 */
public interface Category
    extends Comparable
{
    /**
     * Retrieve the label of a category.
     * @return category label
     */
    public String label();
}
