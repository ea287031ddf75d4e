/*
 * JavaFX stacked area chart bound to a StackedAreaPlot. Its layout runs the plot's onLayoutChanged
 * before the standard layout, then lays out the plot's labels using the y axis height.
 */
package app.chart.line;

import app.chart.NumericAxis;

import java.util.Objects;

import javafx.scene.chart.StackedAreaChart;

final class StackedAreaChartView extends StackedAreaChart<Number, Number> {

    private StackedAreaPlot plot;

    StackedAreaChartView(StackedAreaPlot plot, TickAxis xAxis, NumericAxis yAxis) {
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
