package app.chart.bar;

import java.util.Objects;

import javafx.scene.chart.Axis;
import javafx.scene.chart.BarChart;

/**
 * Bar chart plot that sizes its category and bar gaps from the axis width.
 */
final class BarPlot
    extends BarChart
{
    /**
     * Owner of the custom bar chart.
     */
    private BarChartView owner;

    /**
     * Build an empty bar chart.
     *
     * @param owner owning view
     * @param xAxis x-axis
     * @param yAxis y-axis
     */
    BarPlot(BarChartView owner, Axis xAxis, Axis yAxis)
    {
        super(xAxis, yAxis);
        this.owner = Objects.requireNonNull(owner);
    }

    /**
     * Compute the gaps between categories and bars.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void layoutPlotChildren()
    {
        // For example, with a 600 px axis and 4 categories, each slot is 150 px; 45 px goes to the
        // category gap and 105 px remains for bars.
        double catSpace = owner.xAxis.getWidth() / owner.xAxis.getCategories().size();
        double category = catSpace * 0.3;
        owner.plot.setCategoryGap(category);
        catSpace -= category;
        int dataSize = owner.plot.getData().size();
        final double barGap = Math.min(catSpace / dataSize - 6, 0);
        // With a single series there is no neighbouring bar, so the gap is zero.
        owner.plot.setBarGap(dataSize == 1 ? 0 : barGap);

        // Gaps are set before the superclass lays out bars, so they apply in this pass. Labels are
        // placed afterwards, using the final bar positions.
        owner.onLayoutChanged();
        super.layoutPlotChildren();

        owner.layoutLabels(owner.yAxis.getHeight());
    }
}
