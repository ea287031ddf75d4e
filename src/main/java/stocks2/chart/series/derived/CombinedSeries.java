package stocks2.chart.series.derived;

import java.util.Collection;

import app.vector.DoubleVector;
import app.vector.TaggedVector;
import app.chart2.XySeriesBase;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;

/**
 * Shows one data line as a percentage of the summed values of all
 * {@link CombinedSeries} on the same chart
 */
public final class CombinedSeries
extends PercentageBasedTimeSeries {

    public CombinedSeries(DateLinePlot chart, Position data, int chain, boolean markTransactions) {
        super(chart, data, chain, markTransactions);
    }
    
    private TaggedVector getDenominator() {
        // Root extraction for this position, before any extraction steps or exclusion.
        return getRoot().extract(data);
    }
    
    @Override
    protected final TaggedVector computeDenominator() {
        // start from this series' value and add the value of every other combined series
        DoubleVector denominator=getDenominator().asVector().writable();
        // Sum over all combined series on the chart; e.g. values 10, 30 and 60 give 100, so the 30
        // series shows 30%.
        for(XySeriesBase s:chart.getSeries()) {
            // if it's not us, add it
            if(s!=this&&s instanceof CombinedSeries) {
                CombinedSeries cs=(CombinedSeries) s;
                denominator.add(cs.getDenominator());
            }
        }
        return new TaggedVector(denominator);
    }
    
    @Override
    final boolean affects(Collection<Position> c) {
        // the numerator matters for us, also any of the denominators
        for(Position p:c) {
            // Affected when any combined series on the chart plots a position in the batch, since
            // every denominator depends on all of them.
            for(XySeriesBase s:chart.getSeries()) {
                if(s instanceof CombinedSeries) {
                    CombinedSeries cs=(CombinedSeries) s;
                    if(cs.data==p) return true;
                }
            }
        }
        return false;
    }

}
