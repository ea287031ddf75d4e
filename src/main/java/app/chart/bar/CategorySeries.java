package app.chart.bar;

import app.chart.ChartSeries;
import app.format.StockMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.util.Duration;

/**
 * Special chart series bar class.
 */
public abstract class CategorySeries
    extends ChartSeries
{
    /**
     * Values to use for each category.
     */
    protected Map<Category, CategoryValue> values;

    /**
     * Graphical model with values on the x axis and categories on the y axis.
     */
    protected final XYChart.Series<Number, String> barSeries;

    /**
     * Bar to category value mapping.
     */
    protected final Map<Category, XYChart.Data> barByCategory;

    /**
     * Graphical model with categories on the x axis and values on the y axis.
     */
    protected final XYChart.Series<String, Number> cumulativeSeries;

    /**
     * Category to data point mapping for the category-on-x model.
     */
    protected final Map<Category, XYChart.Data> cumulativeByCategory;

    /**
     * Chart containing this series.
     */
    protected final CategoryChart chart;

    /**
     * Build an empty series.
     * @param chart chart containing this series
     * @param name series name
     */
    public CategorySeries(CategoryChart chart, String name)
    {
        super(name);
        this.values = new HashMap<>();
        this.barSeries = new XYChart.Series<>();
        this.barByCategory = new HashMap<>();
        this.cumulativeSeries = new XYChart.Series<>();
        this.cumulativeByCategory = new HashMap<>();
        barSeries.setName(name);
        cumulativeSeries.setName(name);
        this.chart = chart;
    }

    /**
     * Remap raw data into categories.
     */
    @Override
    public void render()
    {
        // This replaces the whole map, so views returned earlier by getValues keep showing the
        // previous result.
        values = chart.transform.apply(data, name);
    }

    /**
     * Rebuild the bar chart data structure.
     * Requires a previously built list of values per category.
     */
    protected final void rebuildBars()
    {
        barSeries.getData().clear();
        barByCategory.clear();

        cumulativeSeries.getData().clear();
        cumulativeByCategory.clear();

        // Categories are sorted here, so the insertion order of the grouping's map does not
        // matter.
        List<Category> orderedCategories = new ArrayList<>(values.keySet());
        Collections.sort(orderedCategories);
        for (Category c : orderedCategories) {
            // Only categories kept by the chart's last rebuildCategories get bars, so that call
            // must have run after this series was rendered.
            if (chart.visibleCategories.contains(c)) {
                CategoryValue cvalue = values.get(c);
                // A NaN value is drawn as 0 so the bar gets a finite height.
                Double value = Double.isNaN(cvalue.value) ? 0D : cvalue.value;

                Label label = new Label("");
                if (cvalue.tooltipText != null) {
                    // The tooltip appears after 100 ms and stays until the pointer leaves.
                    Tooltip t = new Tooltip(name + "/" + cvalue.tooltipText);
                    t.setShowDelay(Duration.millis(100));
                    t.setShowDuration(Duration.INDEFINITE);
                    t.setHideDelay(Duration.ZERO);
                    label.setTooltip(t);
                }

                label.setOnMouseEntered(event -> {
                    label.setStyle("-fx-background-color:yellow");
                    label.setEffect(StockMath.highlightShadow);
                });

                label.setOnMouseExited(event -> {
                    label.setStyle(null);
                    label.setEffect(null);
                });

                XYChart.Data barData = new XYChart.Data<>(value, c.label());
                barData.setNode(label);
                barSeries.getData().add(barData);
                barByCategory.put(c, barData);

                XYChart.Data cData = new XYChart.Data<>(c.label(), value);
                // The same label node is given to both models. In the shown view only
                // cumulativeSeries is added to the plot.
                cData.setNode(label);
                cumulativeSeries.getData().add(cData);
                cumulativeByCategory.put(c, cData);
            }
        }

        // New nodes start visible, so the enabled state is reapplied to them here.
        onToggle();
    }

    /**
     * Build default highlight background lazily.
     */
    @Override
    public final void onHighlight()
    {
        if (background == null) {
            // The background is built once from the plotted series and then reused.
            background = backgroundFor(cumulativeSeries);
            label.setBackground(background);
        }
    }

    /**
     * Retrieve mapping from categories to values.
     * @return mapping from categories to values
     */
    final Map<Category, CategoryValue> getValues()
    {
        // This returns a read-only view of the current map, not a copy.
        return Collections.unmodifiableMap(values);
    }

    /**
     * Apply the background and the point visibility for the enabled state.
     */
    @Override
    protected final void onToggle()
    {
        if (enabled) {
            label.setBackground(background);
        }
        else {
            label.setBackground(defaultBackground);
        }

        barSeries.getData().forEach(d -> d.getNode().setVisible(enabled));
        cumulativeSeries.getData().forEach(d -> d.getNode().setVisible(enabled));
    }
}
