package app.chart.bar;

import app.chart.AbstractChart;
import app.chart.bar.bucket.Grouping;
import app.chart.bar.bucket.NoTransformGrouping;
import app.table.ClipboardWriter;
import app.ui.UiFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javafx.collections.FXCollections;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Base class for charts with discrete x-axis categories.
 */
public abstract class CategoryChart
    extends AbstractChart<CategorySeries>
{
    /**
     * Current value grouping method.
     */
    Grouping transform = NoTransformGrouping.INSTANCE;

    /**
     *  X-axis containing categories.
     */
    public final CategoryAxis xAxis;

    /**
     * Y-axis containing values.
     */
    public final NumberAxis yAxis;

    /**
     * Categories currently visible on the x axis, may be a
     * subset of the ones in use if the data set is huge.
     */
    final List<Category> visibleCategories;

    /**
     * Axes and the category list are created here so subclasses can pass xAxis and yAxis to their
     * plot in their own constructors.
     */
    public CategoryChart()
    {
        xAxis = new CategoryAxis();
        yAxis = new NumberAxis();
        visibleCategories = new ArrayList<>();

        xAxis.setAutoRanging(true);
    }

    /**
     * Refresh the chart.
     */
    @Override
    public void onHide()
    {
        refresh();
    }

    /**
     * Render all category series and format.
     */
    public final void refresh()
    {
        // Every series must be rendered before the categories are rebuilt, because the category
        // set is read from each series' rendered values.
        for (CategorySeries s : getSeries()) {
            s.render();
        }

        rebuildCategories();
    }

    /**
     * Set the grouping to use.
     * @param transform grouping
     */
    public final void setTransform(Grouping transform)
    {
        this.transform = transform;
        // The back-reference is set before any apply call, since a grouping may read the chart's
        // series. The shared default instance keeps pointing at the last chart it was set on.
        this.transform.chart = this;
    }

    /**
     * Retrieve the currently selected transform (or the default if none selected).
     * @return current transform
     */
    public final Grouping getTransform()
    {
        return transform;
    }

    /**
     * Rebuild categories after data updates.
     */
    public final void rebuildCategories()
    {
        // Merging through a set relies on Category equals and hashCode, so a category used by
        // several series appears once.
        Set<Category> allCategories = new HashSet<>();
        for (CategorySeries s : getSeries()) {
            allCategories.addAll(s.getValues().keySet());
        }

        List<Category> uniqueValues = new ArrayList<>(allCategories);
        // Sorting casts inside compareTo, so every series must produce categories of the same
        // concrete class, or this throws ClassCastException.
        Collections.sort(uniqueValues);

        visibleCategories.clear();
        // The grouping may return fewer categories than exist. Bars are rebuilt only after this
        // list is filled, because rebuildBars filters on it.
        visibleCategories.addAll(transform.group(uniqueValues));

        for (CategorySeries s : getSeries()) {
            s.rebuildBars();
        }

        List<String> labels = new ArrayList<>();
        for (Category c : visibleCategories) {
            labels.add(c.label());
        }
        xAxis.setCategories(FXCollections.observableArrayList(labels));

        String subtitle = transform.getLabel();
        // For example, with description "Grouping into buckets of 0.5" and 40 of 50 categories
        // shown, the subtitle becomes "[Grouping into buckets of 0.5 -- limiting to 40 values]".
        // With an empty description and no limiting, it is "".
        if (visibleCategories.size() != uniqueValues.size()) {
            if (!subtitle.isEmpty()) {
                subtitle += " -- ";
            }

            subtitle += "limiting to " + visibleCategories.size() + " values";
        }

        setSubtitle(subtitle.isEmpty() ? "" : "[" + subtitle + "]");
    }

    /**
     * Replace the series and rebuild the categories.
     * @param s new series set
     * @param f factory function for the series
     */
    @Override
    public final void replaceSeries(Collection s, Function f)
    {
        super.replaceSeries(s, f);
        rebuildCategories();
    }

    /**
     * Export chart data to clipboard.
     * @param w clipboard writer
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void handleEvent(ClipboardWriter w)
    {
        // The header row is "Bucket" followed by the series names. Every cell, including the last,
        // is followed by a separator.
        w.appendText("Bucket");
        w.appendSeparator();
        for (CategorySeries s : getSeries()) {
            w.appendValue((Object) s.name);
            w.appendSeparator();
        }
        w.appendLine();

        for (Category c : visibleCategories) {
            w.appendValue((Object) c.label().trim());
            w.appendSeparator();
            for (CategorySeries s : getSeries()) {
                CategoryValue p;
                // A missing value still writes its separator, so later series stay in their own
                // column.
                if ((p = s.getValues().get(c)) != null) {
                    w.appendNumber(p.value);
                }
                w.appendSeparator();
            }
            w.appendLine();
        }
    }

    /**
     * Build the chart content.
     * @return chart content
     */
    @Override
    public final Region getContent()
    {
        VBox v = UiFactory.newSpacedColumn();
        // Grouping controls appear only when the chart is visible. The plot pane always takes the
        // remaining height.
        if (visible) {
            v.getChildren().add(transform.createToolbar());
        }
        v.getChildren().add(plotPane);
        VBox.setVgrow(plotPane, Priority.ALWAYS);
        return v;
    }
}
