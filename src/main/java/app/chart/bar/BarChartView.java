package app.chart.bar;

import app.chart.bar.input.ChartMenuHandler;

import java.util.Collection;
import java.util.List;

import javafx.geometry.Side;
import javafx.scene.chart.XYChart;

/**
 * Bar chart view that plots category series.
 */
public final class BarChartView
    extends CategoryChart
{
    public final BarPlot plot;

    /**
     * Build an empty bar chart view.
     */
    public BarChartView()
    {
        // The plot receives this view as its owner before any layout can run.
        plot = new BarPlot(this, xAxis, yAxis);

        plot.setAnimated(false);
        plot.setTitleSide(Side.TOP);
        plot.setLegendVisible(false);

        plotNode = plot.lookup(".chart-plot-background");
        plotPane.getChildren().addFirst(plot);

        // The handler installs its mouse listeners on construction, so no reference needs to be
        // kept.
        new ChartMenuHandler(this);
    }

    /**
     * Add new series to the chart.
     * @param s new series
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void addSeries(Collection s)
    {
        super.addSeries(s);
        // Only the category-on-x model is plotted, matching the CategoryAxis passed to the plot.
        List<XYChart.Series<String, Number>> list = (List) s.stream().map(
                x -> ((CategorySeries) x).cumulativeSeries
        ).toList();
        plot.getData().addAll(list);
    }

    /**
     * Remove existing series from the chart.
     * @param s series to remove
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void removeSeries(Collection s)
    {
        super.removeSeries(s);
        List<XYChart.Series<String, Number>> list = (List) s.stream().map(
                x -> ((CategorySeries) x).cumulativeSeries
        ).toList();
        // Removal works because each series supplies the same cumulativeSeries instance that
        // addSeries inserted.
        plot.getData().removeAll(list);
    }
}
