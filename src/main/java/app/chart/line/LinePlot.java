/*
 * Concrete DateLinePlot drawn as a JavaFX line chart, with a TickAxis for period indices on x and
 * a NumericAxis for values on y.
 */
package app.chart.line;

import app.chart.NumericAxis;
import app.ui.extract.Extractor;

import javafx.scene.chart.XYChart;

public final class LinePlot extends DateLinePlot {

    public LinePlot(Extractor eRowSource) {
        super(eRowSource);
    }

    @Override
    protected final XYChart createChart() {

        TickAxis xAxis = new TickAxis();
        NumericAxis yAxis = new NumericAxis();

        return new LineChartView(this, xAxis, yAxis);
    }
}
