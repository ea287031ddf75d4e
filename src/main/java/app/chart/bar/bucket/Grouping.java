package app.chart.bar.bucket;

import app.chart.ChartControls;
import app.chart.bar.Category;
import app.chart.bar.CategoryChart;
import app.chart.bar.CategoryValue;

import java.util.List;
import java.util.Map;

/**
 * Turns the data of each series of a category chart into values per category.
 */
public abstract class Grouping
    implements ChartControls
{
    /**
     * Chart this grouping was last set on; set by CategoryChart.setTransform.
     */
    public CategoryChart chart;

    /**
     * Values per category for one series.
     * @param data the series' data
     * @param name the series' name
     * @return values keyed by category
     */
    public abstract Map<Category, CategoryValue> apply(Object data, String name);

    /**
     * Categories to show, out of all the sorted categories in use; all of them unless a subclass
     * limits them.
     * @param categories sorted categories
     * @return categories to show
     */
    public List<Category> group(List<Category> categories)
    {
        return categories;
    }
}
