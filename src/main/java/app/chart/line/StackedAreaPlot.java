/*
 * Concrete DateLinePlot drawn as a JavaFX stacked area chart, pairing a TickAxis over period
 * indices with a NumericAxis for the stacked values.
 */
package app.chart.line;

import app.chart.NumericAxis;
import app.ui.extract.Extractor;

import javafx.scene.chart.XYChart;

public final class StackedAreaPlot extends DateLinePlot {

    public StackedAreaPlot(Extractor builder) {
        super(builder);
    }

    @Override
    protected final XYChart createChart() {

        TickAxis xAxis = new TickAxis();
        NumericAxis yAxis = new NumericAxis();

        return new StackedAreaChartView(this, xAxis, yAxis);
    }
}
