/*
 * Scatter series pairing its own x vector with the inherited source as y. While building points it
 * records the x and y extremes that ScatterPlot reads for axis bounds and marker size. removeNaN
 * compacts both vectors to the indices where both values are present.
 */
package app.chart.scatter;

import app.chart2.XySeriesBase;
import app.vector.TaggedVector;

import javafx.scene.chart.XYChart;

public abstract class ScatterSeries extends XySeriesBase {

    /**
     * Running extremes over the points built since the last rebuildNodes; the sentinels remain
     * when no point is valid.
     */
    double minX, maxX, minY, maxY;

    protected TaggedVector xValues;

    public ScatterSeries(ScatterPlot chart, String name) {
        super(chart, name);
        // Point labels are hidden by default.
        labelVisible = false;
    }

    @Override
    protected final void rebuildNodes() {

        // These are reset before the rebuild so that extremes from earlier data do not carry into
        // the new bounds.
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
        super.rebuildNodes();
    }

    @Override
    protected final XYChart.Data createDataItem(int seriesIndex) {

        // Indices where either value is NaN get no point and leave the extremes unchanged.
        if (Double.isNaN(xValues.values[seriesIndex]) || Double.isNaN(source.values[seriesIndex]))
            return null;

        double xData = xValues.values[seriesIndex];
        double yData = source.values[seriesIndex];

        if (xData > maxX)
            maxX = xData;
        if (xData < minX)
            minX = xData;
        if (yData > maxY)
            maxY = yData;
        if (yData < minY)
            minY = yData;

        return new XYChart.Data(xData, yData);
    }

    protected final void removeNaN() {

        if (xValues.values.length != getSource().values.length)
            throw new IllegalStateException();

        // The first pass counts kept pairs to size the new vectors. The second copies them along
        // with their warnings, e.g. x [1, NaN, 3] and y [4, 5, NaN] keep only the pair (1, 4).
        int count = 0;
        for (int i = 0; i < xValues.values.length; i++) {
            if (isValid(xValues.values[i], source.values[i])) {
                count++;
            }
        }

        TaggedVector newX = new TaggedVector(count);
        TaggedVector newY = new TaggedVector(count);

        int index = 0;
        for (int i = 0; i < xValues.values.length; i++) {
            double x = xValues.values[i];
            double y = source.values[i];

            if (isValid(x, y)) {
                newX.values[index] = x;
                newY.values[index] = y;
                newX.warnings[index] = xValues.warnings[i];
                newY.warnings[index] = source.warnings[i];
                index++;
            }
        }

        // Both vectors are replaced together, so they stay the same length.
        xValues = newX;
        source = newY;
    }

    private static boolean isValid(double x, double y) {
        return !(Double.isNaN(x) || Double.isNaN(y));
    }

    @Override
    protected final String formatLabel(XYChart.Data item) {
        return this.name;
    }
}
