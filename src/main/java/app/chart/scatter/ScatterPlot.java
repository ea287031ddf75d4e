/*
 * Scatter chart that pairs values from two extractors point by point, one for x and one for y.
 * Axis bounds come from the per-series extremes that ScatterSeries records while building its
 * points. onLayoutChanged sizes markers from how many pixels the data spans and how many points
 * the first series has. hitTest finds the nearest marker on screen, and handleEvent exports each
 * series as an X and a Y column.
 */
package app.chart.scatter;

import app.chart.AbstractValueAxis;
import app.chart.NumericAxis;
import app.chart2.AbstractXyChart;
import app.table.ClipboardWriter;
import app.ui.extract.Extractor;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.StackPane;

public final class ScatterPlot extends AbstractXyChart {

    /**
     * Extractor for the x values; the y extractor goes to the superclass as the main source.
     */
    private final Extractor xSource;

    public ScatterPlot(Extractor eRowXSource, Extractor eRowYSource) {

        super(eRowYSource);

        this.xSource = eRowXSource;

    }

    @Override
    public final void refreshSeries() {

        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;

        // A series with no valid points keeps its sentinel extremes and so never changes these
        // totals.
        for (ScatterSeries series : (List<ScatterSeries>) (List<?>) getSeries()) {
            if (series.minY < minY)
                minY = series.minY;
            if (series.maxY > maxY)
                maxY = series.maxY;
            if (series.minX < minX)
                minX = series.minX;
            if (series.maxX > maxX)
                maxX = series.maxX;
        }

        // Still being at the sentinel means no series had a point, so both axes fall back to -10
        // to 10.
        if (minY == Double.MAX_VALUE) {
            getYAxis().setLowerBound(-10);
            getYAxis().setUpperBound(10);
            ((NumericAxis) super.getXAxis()).setLowerBound(-10);
            ((NumericAxis) super.getXAxis()).setUpperBound(10);
            return;
        }

        double vRangeY = maxY - minY;

        // Each side is padded by 10%, e.g. y values from 2 to 12 give -1 to 13.
        if (vRangeY > 0) {
            getYAxis().setLowerBound(minY - (vRangeY * 0.1));
            getYAxis().setUpperBound(maxY + (vRangeY * 0.1));

        } else {
            if (minY == 0) {
                getYAxis().setLowerBound(-1);
                getYAxis().setUpperBound(1);

            } else {
                // A single repeated value v gives the span between v*0.9 and v/0.9, ordered with
                // min and max so that negative values also work.
                double lower = minY * 0.9;
                double upper = minY / 0.9;

                getYAxis().setLowerBound(Math.min(lower, upper));
                getYAxis().setUpperBound(Math.max(lower, upper));
            }
        }

        // The x bounds follow the same three cases, and each case returns once its bounds are set.
        double xRange = maxX - minX;

        if (xRange > 0) {
            ((NumericAxis) super.getXAxis()).setLowerBound(minX - (xRange * 0.1));
            ((NumericAxis) super.getXAxis()).setUpperBound(maxX + (xRange * 0.1));
            return;

        } else if (minX == 0) {
            ((NumericAxis) super.getXAxis()).setLowerBound(-1);
            ((NumericAxis) super.getXAxis()).setUpperBound(1);
            return;
        }

        double lower = minX * 0.9;
        double upper = minX / 0.9;

        ((NumericAxis) super.getXAxis()).setLowerBound(Math.min(lower, upper));
        ((NumericAxis) super.getXAxis()).setUpperBound(Math.max(lower, upper));
    }

    @Override
    public final void onLayoutChanged() {

        NumericAxis xAxis = (NumericAxis) super.getXAxis();
        double xRange = xAxis.getUpperBound() - xAxis.getLowerBound();

        // Pixels per axis unit, taken from the current axis width and bounds.
        double pixelsPerDatum = xAxis.getWidth() / xRange;

        double maxX = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;

        for (ScatterSeries series : (List<ScatterSeries>) (List<?>) getSeries()) {
            if (series.maxX > maxX)
                maxX = series.maxX;
            if (series.minX < minX)
                minX = series.minX;
        }

        double dataRange = maxX - minX;
        // When all points share one x, a nominal span of 0.1 keeps the marker size above zero.
        if (dataRange == 0)
            dataRange = 0.1;

        double rangePixels = dataRange * pixelsPerDatum;

        // Marker size follows the pixel span of the data and shrinks with the number of points
        int nodeSize = (int) ((rangePixels * 0.10) / Math.sqrt(getSeries().isEmpty() ? 1 : ((ScatterSeries) getSeries().getFirst()).xValues.values.length));
        // E.g. width 500 over bounds -1 to 11 is about 41.7 pixels per unit, so data from 0 to 10
        // spans about 417 pixels. With 100 points, the size is 41.7 / 10, cast to 4. cappedSize
        // keeps it at most 16, clampedSize between 2 and 9. An empty series list divides by
        // sqrt(1).
        int cappedSize = Math.min(nodeSize, 16);
        int clampedSize = Math.max(2, Math.min(nodeSize, 9));

        ((List<ScatterSeries>) (List<?>) getSeries()).forEach(series -> series.setNodeSize(cappedSize, clampedSize));
    }

    public final Extractor getXSource() {
        return xSource;
    }

    @Override
    protected final XYChart createChart() {

        NumericAxis xAxis = new NumericAxis();
        NumericAxis yAxis = new NumericAxis();

        return new ScatterChartView(this, xAxis, yAxis);
    }

    public final NumericAxis getValueAxis() {

        // Returns the same x axis as getXAxis, typed as NumericAxis.
        return (NumericAxis) super.getXAxis();
    }

    @Override
    public final Object[] hitTest(Point2D hitPointLocal) {

        // Finds the nearest enabled marker within 60 pixels, by straight-line distance from its
        // centre; on equal distances the earlier marker is kept. The result is {index, data item,
        // series}, or -1 and nulls when nothing is hit.
        int fIndex = -1;
        XYChart.Data firstData = null;
        ScatterSeries firstSeries = null;
        double firstDist = Double.MAX_VALUE;

        for (ScatterSeries series : (List<ScatterSeries>) (List<?>) getSeries()) {
            if (!series.isEnabled())
                continue;
            for (int seriesIndex = 0; seriesIndex < series.getSource().values.length; seriesIndex++) {
                XYChart.Data dataItem = series.getDataItem(seriesIndex);

                if (dataItem == null || dataItem.getNode() == null)
                    continue;

                StackPane marker = (StackPane) dataItem.getNode();
                double centreX = marker.getLayoutX() + marker.getWidth() / 2;
                double centreY = marker.getLayoutY() + marker.getHeight() / 2;

                double distance = Math.sqrt(Math.pow(centreX - hitPointLocal.getX(), 2) + Math.pow(centreY - hitPointLocal.getY(), 2));

                if (distance < 60 && distance < firstDist) {
                    fIndex = seriesIndex;
                    firstDist = distance;
                    firstData = dataItem;
                    firstSeries = series;
                }
            }
        }

        return new Object[] { fIndex, firstData, firstSeries };
    }

    @Override
    public final void handleEvent(ClipboardWriter cw) {

        // Rows run to the longest x vector, so every point of every series is written.
        int maxLen = 0;

        for (ScatterSeries series : (List<ScatterSeries>) (List<?>) getSeries()) {
            if (series.xValues.values.length > maxLen) {
                maxLen = series.xValues.values.length;
            }
        }

        // The header has a name X and name Y column pair per series, each followed by a separator.
        for (ScatterSeries series : (List<ScatterSeries>) (List<?>) getSeries()) {
            cw.appendValue(series.name + " X");
            cw.appendSeparator();
            cw.appendValue(series.name + " Y");
            cw.appendSeparator();
        }
        cw.appendLine();

        for (int i = 0; i < maxLen; i++) {
            for (ScatterSeries series : (List<ScatterSeries>) (List<?>) getSeries()) {

                // This reads x and y at the same index, so each source must be at least as long as
                // its xValues, as removeNaN leaves them. A series that has run out writes two
                // empty cells to keep later columns aligned.
                if (i < series.xValues.values.length) {
                    cw.appendNumber(series.xValues.values[i]);
                    cw.appendSeparator();
                    cw.appendNumber(series.getSource().values[i]);
                    cw.appendSeparator();

                } else {
                    cw.appendSeparator();
                    cw.appendSeparator();
                }
            }
            cw.appendLine();
        }
    }

    @Override
    public final AbstractValueAxis getXAxis() {
        // Casts to NumericAxis, the type of the x axis built in createChart.
        return (NumericAxis) super.getXAxis();
    }
}
