/*
 * Series for DateLinePlot charts: each non-NaN source value after index 0 becomes a point at x =
 * its index. Its label shows the series name and the value, formatted by the y axis's range
 * format.
 */
package app.chart.line;

import app.chart2.XySeriesBase;
import app.format.NumberFormatConverter;

import javafx.scene.chart.XYChart;

public abstract class DateSeries extends XySeriesBase {

    public DateSeries(DateLinePlot plot, String name) {
        super(plot, name);
    }

    @Override
    protected final XYChart.Data createDataItem(int seriesIndex) {
        if (seriesIndex == 0)
            return null;

        if (Double.isNaN(source.values[seriesIndex]))
            return null;

        return new XYChart.Data(seriesIndex, source.values[seriesIndex]);
    }

    @Override
    protected final String formatLabel(XYChart.Data item) {
        NumberFormatConverter nfc = chart.getYAxis().format.getRangeDef();
        return this.name + " " + nfc.formatValue((Number) item.getYValue());
    }
}
