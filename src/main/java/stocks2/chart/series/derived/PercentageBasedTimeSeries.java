package stocks2.chart.series.derived;

import java.util.Collection;

import log.Log;
import app.vector.TaggedVector;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.ui.SeriesNames;

/**
 * Displays a {@link #data} {@link Position}, relative to an arbitrary
 * baseline, in percent, as per {@link #getDenominator()}
 */
public abstract class PercentageBasedTimeSeries
extends BaseTimeSeries {
    
    private PercentageBasedTimeSeries(DateLinePlot chart, Position data, String name, int chain, boolean markTransactions) {
        super(chart, data, name, chain, markTransactions);
    }

    public PercentageBasedTimeSeries(DateLinePlot chart, Position data, int chain, boolean markTransactions) {
        this(chart,data,SeriesNames.nameFor(data,chain),chain,markTransactions);
    }
    
    @Override
    public final void prepareData() {
        super.prepareData();
        // Percent of the denominator at each point; e.g. 250 against a denominator of 1000 gives
        // 25.
        source=source.copy().divideTagged(getDenominator()).scaleTagged(100.0);
    }
    
    private TaggedVector getDenominator() {
        // One cache key per chart, so every percentage series on that chart, of any subclass,
        // shares this denominator.
        TaggedVector r=(TaggedVector) chart.cache.get("PercentageBasedTimeSeries.latestDenominator");
        if(r!=null) {
            Log.blankLine();
            return r;
        }
        Log.blankLine();
        TaggedVector w=computeDenominator();
        Log.blankLine();
        chart.cache.put("PercentageBasedTimeSeries.latestDenominator",w);
        return w;
    }

    /**
     * Computes the denominator that the data is divided by
     */
    protected abstract TaggedVector computeDenominator();
    
    @Override
    public void onAdded(Collection c) {
        if(affects(c)) {
            // The batch is compared by reference: the first affected series recomputes the
            // denominator and the rest reuse it.
            if(c!=chart.cache.get("PercentageBasedTimeSeries.refOfLastUpdate")) {
                // cache miss - three-stage invalidation
                Log.blankLine();
                // invalidate denominator
                chart.cache.put("PercentageBasedTimeSeries.latestDenominator",null);
                // remember this update and recompute the denominator once for it
                chart.cache.put("PercentageBasedTimeSeries.refOfLastUpdate",c);
                getDenominator();
            }
            super.onAdded(c);
        }
    }

}
