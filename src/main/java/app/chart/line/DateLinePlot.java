/*
 * Base for charts whose x values are timeline period indices and whose y values come from each
 * series' source vector. refreshSeries scans every series, enabled or not, for the non-NaN index
 * and value range, then sets both axis bounds with padding. hitTest maps a pointer position to the
 * nearest period and picks the closest plotted point there. handleEvent writes a period-by-series
 * table, and the current Timeline supplies the period count and labels.
 */
package app.chart.line;

import app.chart2.AbstractXyChart;
import app.chart2.XySeriesBase;
import app.format.StockMath;
import app.table.ClipboardWriter;
import app.timeline.Timeline;
import app.ui.extract.Extractor;
import app.vector.DoubleVector;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.StackPane;

public abstract class DateLinePlot extends AbstractXyChart {

    public DateLinePlot(Extractor eSource) {
        super(eSource);
    }

    @Override
    public final void refreshSeries() {
        // These are sentinels: if no non-NaN value is found, firstMinY stays at Double.MAX_VALUE,
        // which the check below uses to detect an empty plot.
        double firstMaxY = -Double.MAX_VALUE;
        double firstMinY = Double.MAX_VALUE;

        int firstMinX = Integer.MAX_VALUE;
        int firstMaxX = -Integer.MAX_VALUE;

        for (XySeriesBase series : (List<XySeriesBase>) getSeries()) {
            DoubleVector sVector = series.getSource();

            for (int seriesIndex = 0; seriesIndex < sVector.values.length; seriesIndex++) {

                double yValue = sVector.values[seriesIndex];

                if (Double.isNaN(yValue))
                    continue;

                if (seriesIndex < firstMinX) {
                    firstMinX = seriesIndex;
                }
                if (seriesIndex > firstMaxX) {
                    firstMaxX = seriesIndex;
                }

                if (yValue < firstMinY) {
                    firstMinY = yValue;
                }
                if (yValue > firstMaxY) {
                    firstMaxY = yValue;
                }
            }
        }

        Timeline timeline = Timeline.getCurrent();

        // With no data at all, the y bounds are fixed and the x range spans the whole timeline
        // with 10 periods to spare on each side.
        if (firstMinY == Double.MAX_VALUE) {
            getYAxis().setLowerBound(-10);
            getYAxis().setUpperBound(10);
            getXAxis().setLowerBound(-10);
            getXAxis().setUpperBound(timeline.count + 10);

            return;
        }

        double vRange = firstMaxY - firstMinY;

        // Each side is padded by 10% of the range, e.g. values 20 to 120 give bounds 10 to 130.
        if (vRange > 0) {
            getYAxis().setLowerBound(firstMinY - (vRange * 0.10));
            getYAxis().setUpperBound(firstMaxY + (vRange * 0.10));

        } else {
            if (firstMinY == 0) {
                getYAxis().setLowerBound(-1);
                getYAxis().setUpperBound(1);

            } else {
                // Flat non-zero data is scaled by 0.9 both ways: 50 gives 45 to about 55.6. For
                // -50 the results come out reversed (-45 and about -55.6), hence min and max.
                double lower = firstMinY * 0.9;
                double upper = firstMinY / 0.9;

                getYAxis().setLowerBound(Math.min(lower, upper));
                getYAxis().setUpperBound(Math.max(lower, upper));
            }
        }

        // Leave room on the right relative to the remaining timeline
        int secDiff = timeline.count - firstMinX;

        getXAxis().setLowerBound(firstMinX);
        // E.g. count 100, first index 20 and last index 99 give secDiff 80, so the axis runs from
        // 20 to 115.
        getXAxis().setUpperBound(firstMaxX + (secDiff * 0.2));
    }

    @Override
    public final Object[] hitTest(Point2D hitPointLocal) {
        int hIndex = -1;
        XYChart.Data hitItem = null;
        XySeriesBase hitSeries = null;
        double hitDist = Double.MAX_VALUE;

        double hitXDb = getXAxis().getValueForDisplay(hitPointLocal.getX()).doubleValue();
        // Adding 0.5 before the int cast rounds a non-negative axis value to the nearest period,
        // e.g. 4.6 becomes index 5.
        int index = (int) (hitXDb + 0.5);

        for (XySeriesBase series : (List<XySeriesBase>) getSeries()) {

            if (!series.isEnabled())
                continue;

            XYChart.Data dataItem = series.getDataItem(index);

            if (dataItem == null || dataItem.getNode() == null)
                continue;

            StackPane dp = (StackPane) dataItem.getNode();
            double centreY = dp.getLayoutY() + dp.getHeight() / 2.0;

            double yDist = Math.abs(centreY - hitPointLocal.getY());

            // Only points within 60 pixels vertically count and the nearest wins; on an exact tie,
            // a point whose value is not near zero replaces the current one.
            if ((yDist < 60) && (yDist < hitDist || (yDist == hitDist && !StockMath.isNearZero(((Number) dataItem.getYValue()).doubleValue())))) {
                hIndex = index;
                hitDist = yDist;
                hitItem = dataItem;
                hitSeries = series;
            }
        }
        // The result is {index, data item, series}; the index stays -1 and the others null when
        // nothing is hit.
        return new Object[] { hIndex, hitItem, hitSeries };
    }

    @Override
    public final void handleEvent(ClipboardWriter cw) {

        // Header row is "Date" followed by each series name. Then one row per period from
        // beforeStartIndex up to count - 1.
        cw.appendText("Date");

        for (DateSeries series : (List<DateSeries>) (List<?>) getSeries()) {
            cw.appendSeparator();
            cw.appendValue(series.name);
        }
        cw.appendLine();

        Timeline timeline = Timeline.getCurrent();

        // Rows start at Timeline.beforeStartIndex, and each source must hold an entry for every
        // index up to count - 1. Every series must be a DateSeries, or the loop's cast throws
        // ClassCastException.
        for (int i = Timeline.beforeStartIndex; i < timeline.count; i++) {
            cw.appendText(timeline.labelAt(i));

            for (DateSeries series : (List<DateSeries>) (List<?>) getSeries()) {
                cw.appendSeparator();
                cw.appendValue(series.getSource().get(i).value);
            }
            cw.appendLine();
        }
    }
}
