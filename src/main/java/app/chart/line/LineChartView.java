/*
 * JavaFX line chart bound to a LinePlot: each plot-children layout first calls the plot's
 * onLayoutChanged, then the standard layout, then places the plot's labels using the y axis
 * height.
 */
package app.chart.line;

import app.chart.NumericAxis;

import java.util.Objects;

import javafx.scene.chart.LineChart;

final class LineChartView extends LineChart<Number, Number> {

    private LinePlot plot;

    LineChartView(LinePlot plot, TickAxis xAxis, NumericAxis yAxis) {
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
