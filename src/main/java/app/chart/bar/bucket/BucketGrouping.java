/*
 * Turns each series' raw numbers into a histogram whose categories are bucket lower edges and
 * whose values are percentage frequencies, optionally cumulative. On the first apply, while the
 * width list is still empty, it scans every series of the chart for a global minimum and maximum
 * and offers bucket widths scaled to that range. Each apply then bins only its own series and
 * attaches tooltip text per bucket. The chart field comes from CategoryChart.setTransform, and
 * vectorOf is supplied by subclasses.
 */
package app.chart.bar.bucket;

import app.chart.bar.Category;
import app.chart.bar.CategorySeries;
import app.chart.bar.CategoryValue;
import app.chart.bar.DoubleCategory;
import app.format.Formats;
import app.format.NumberFormatConverter;
import app.format.ScientificNotation;
import app.histogram.CenteredHistogram;
import app.histogram.Histogram;
import app.vector.DoubleVector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.NodeOrientation;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

public abstract class BucketGrouping
    extends Grouping
{
    // Bucket size
    protected final ComboBox<BigDecimal> bucketWidth;

    // Cumulative view
    private CheckBox cumulativeCheck;

    // Number formatter for bucket labels
    protected NumberFormatConverter formatter;

    /**
     * The width list starts empty, which is the signal apply uses to compute width candidates
     * once.
     */
    protected BucketGrouping()
    {
        this.bucketWidth = new ComboBox<>();
        this.formatter = Formats.decimalTwo;
        this.cumulativeCheck = new CheckBox("Plot cumulative frequencies ?");
        this.cumulativeCheck.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
    }

    /**
     * Group values into histogram buckets.
     * @param inputData input data
     * @param name series name
     * @return grouped values
     */
    @Override
    public final Map<Category, CategoryValue> apply(Object inputData, String name)
    {
        DoubleVector values = vectorOf(inputData);

        // Initialize selection
        if (bucketWidth.getItems().isEmpty()) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (CategorySeries s : chart.getSeries()) {
                DoubleVector v = vectorOf(s.data);
                for (int i = 0; i < v.values.length; i++) {
                    if (v.values[i] < min) {
                        min = v.values[i];
                    }

                    if (v.values[i] > max) {
                        max = v.values[i];
                    }
                }
            }

            // Candidate widths are the six fixed steps shifted by the range's exponent; with range
            // 37 and exponent 1, widths 0.2, 0.5, 1 and 2 give between 10 and 200 buckets and are
            // kept, while 0.1 (370 buckets) and 5 (7.4) are not.
            double range = max - min;
            ScientificNotation decomposed = new ScientificNotation(range);
            List<BigDecimal> items = new ArrayList<>();
            addCandidate(items, range, decomposed.exponent, new BigDecimal("0.01"));
            addCandidate(items, range, decomposed.exponent, new BigDecimal("0.02"));
            addCandidate(items, range, decomposed.exponent, new BigDecimal("0.05"));
            addCandidate(items, range, decomposed.exponent, new BigDecimal("0.1"));
            addCandidate(items, range, decomposed.exponent, new BigDecimal("0.2"));
            addCandidate(items, range, decomposed.exponent, new BigDecimal("0.5"));

            // Falls back to width 1 when no candidate yields an acceptable bucket count.
            if (items.isEmpty()) {
                items.add(BigDecimal.ONE);
            }

            // The action handler is detached while items are set and selected, so this
            // programmatic selection does not call chart.refresh, which would render every series
            // again from inside apply.
            EventHandler<ActionEvent> handler = bucketWidth.getOnAction();
            bucketWidth.setOnAction(null);
            bucketWidth.setItems(FXCollections.observableArrayList(items));
            // Selects the third candidate, or the last one when fewer than three exist; in the
            // example above that is width 1.
            bucketWidth.getSelectionModel().select(Math.min(items.size() - 1, 2));
            bucketWidth.setOnAction(handler);
        }

        // Initialize histogram counter
        double minv = Double.MAX_VALUE;
        // NaN compares false both ways, so NaN entries never become minv or maxv here and are also
        // skipped when filling the histogram.
        for (double v : values.values) {
            if (v < minv) {
                minv = v;
            }
        }
        double maxv = -Double.MAX_VALUE;
        for (double v : values.values) {
            if (v > maxv) {
                maxv = v;
            }
        }
        Map<Category, CategoryValue> groups = new LinkedHashMap<>();
        // Bins use this series' own min and max, while the width choices above came from all
        // series together.
        Histogram h = new CenteredHistogram(bucketWidth.getValue().doubleValue(), minv, maxv);
        for (int i = 0; i < values.values.length; i++) {
            if (!Double.isNaN(values.values[i])) {
                h.add(values.values[i]);
            }
        }

        double cumulativeRaw = 0;
        double cumulativeFreq = 0;
        // Each frequency is a percentage of the histogram's total count: 5 values out of 20 give
        // 25, and the cumulative sum adds these in bucketKeys order.
        for (int code : h.bucketKeys()) {
            double amountVal = h.countOf(Integer.valueOf(code));
            double freq = h.countOf(Integer.valueOf(code)) / h.count * 100;
            cumulativeRaw += amountVal;
            cumulativeFreq += freq;
            // DoubleCategory equality goes by amount, so buckets of different series with the same
            // lower edge merge into one x-axis category.
            Category c = new DoubleCategory(h.lowerEdge(code), formatter);
            CategoryValue cv;
            if (cumulativeCheck.isSelected()) {
                cv = new CategoryValue(cumulativeFreq);
            }
            else {
                cv = new CategoryValue(freq);
            }
            // The tooltip reports both the plain and the cumulative figures whichever mode the
            // checkbox selects.
            cv.tooltipText = c + ":\n"
                + "\nBucket min = " + formatter.formatValue(h.binStart(code))
                + "\nBucket max = " + formatter.formatValue(h.binEnd(code))
                + "\nNumber of values = " + amountVal + " (cumulative = " + cumulativeRaw + ")"
                + "\nFrequency = " + Formats.percentTwoDp.formatValue(freq) + " (cumulative = " + Formats.percentTwoDp.formatValue(cumulativeFreq) + ")"
                + "\n";

            groups.put(c, cv);
        }

        return groups;
    }

    /**
     * Convert input data into a vector to put into the histogram.
     * @param inputData input data
     * @return vector of this data
     */
    protected abstract DoubleVector vectorOf(Object inputData);

    /**
     * Add a candidate interval size to the list if it produces between 10 and 200 histogram categories.
     * @param dest target list
     * @param range value range
     * @param exponent range exponent
     * @param n bucket size
     */
    private static void addCandidate(List<BigDecimal> dest, double range, int exponent, BigDecimal n)
    {
        // Shifts the decimal point by exponent places, multiplying n by ten to that power.
        BigDecimal d = n.movePointRight(exponent);
        double buckets = range / d.doubleValue();
        // Both bounds are strict, so exactly 10 or 200 buckets is rejected.
        if (buckets < 200 && buckets > 10) {
            dest.add(d);
        }
    }

    @Override
    public void buildControls(Pane pane)
    {
        // Changing the width or the cumulative box re-renders every series and rebuilds the
        // categories through chart.refresh.
        bucketWidth.setOnAction(
            event -> chart.refresh()
        );
        cumulativeCheck.selectedProperty().addListener(
            (observable, oldValue, newValue) -> chart.refresh()
        );

        // Created but not added to the pane
        CheckBox validationCheck = new CheckBox("Show warning symbols ?");
        validationCheck.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);

        pane.getChildren().addAll(
            new Label("Bucket width "), bucketWidth,
            cumulativeCheck
        );
    }

    /**
     * Describe the selected bucket width.
     * @return sub-title to display on chart
     */
    @Override
    public final String getLabel()
    {
        return "Grouping into buckets of " + formatter.formatValue(bucketWidth.getValue());
    }
}
