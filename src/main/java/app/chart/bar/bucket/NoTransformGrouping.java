package app.chart.bar.bucket;

import app.chart.bar.Category;
import app.chart.bar.CategoryValue;
import app.chart.bar.StringCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * Default grouping that yields a single placeholder category.
 */
public final class NoTransformGrouping
    extends Grouping
{
    /**
     * Singleton instance of the grouping.
     */
    public static final NoTransformGrouping INSTANCE = new NoTransformGrouping();

    /**
     * Build a result holding only a reminder category.
     *
     * @return placeholder result
     */
    @Override
    public final Map<Category, CategoryValue> apply(Object data, String name)
    {
        // Every series maps to the same single category with value 0, so the chart shows only this
        // reminder until a real grouping is set.
        Map<Category, CategoryValue> map = new HashMap<>();
        map.put(
            new StringCategory("You forgot to add a global transform !"),
            new CategoryValue(0)
        );

        return map;
    }
}
