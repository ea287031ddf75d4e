/*
 * JavaFX scatter chart bound to a ScatterPlot. Its layout calls onLayoutChanged, which sets marker
 * sizes, before the standard layout, then lays out the plot's labels using the y axis height.
 */
package app.chart.scatter;

import app.chart.NumericAxis;

import java.util.Objects;

import javafx.scene.chart.ScatterChart;

final class ScatterChartView extends ScatterChart {

    private ScatterPlot plot;

    ScatterChartView(ScatterPlot plot, NumericAxis xAxis, NumericAxis yAxis) {
        super(xAxis, yAxis);
        this.plot = Objects.requireNonNull(plot);
    }

    @Override
    protected final void layoutPlotChildren() {
        plot.onLayoutChanged();
        super.layoutPlotChildren();
        plot.layoutLabels(plot.getYAxis().getHeight());
    }
}
