package stocks2.chart.series.derived;

import java.util.Collection;
import java.util.function.Function;

import app.vector.DoubleVector;
import app.vector.TaggedVector;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;

/**
 * Shows a data {@link Position} relative to the total valuation of all
 * {@link Position}s in its portfolio
 */
public final class OtherStocksPercentageSeries
extends PercentageBasedTimeSeries {

    public OtherStocksPercentageSeries(DateLinePlot chart, Position data, int chain, boolean markTransactions) {
        super(chart, data, chain, markTransactions);
    }

    @Override
    protected final TaggedVector computeDenominator() {
        // start from the data valuation and add the valuation of every other position
        Function<Position,TaggedVector> f=Position::getValuation;
        // Starts from this position's valuation; the loop skips it by identity so it is not
        // counted twice.
        DoubleVector denominator=f.apply(data).asVector().writable();
        for(Position p:data.getPortfolio().getPositions()) {
            if(p!=data) {
                denominator.add(f.apply(p));
            }
        }
        return new TaggedVector(denominator);
    }
    
    @Override
    public final void onAdded(Collection c) {
        super.onAdded(c);
    }
    
    @Override
    final boolean affects(Collection<Position> c) {
        // any position may change the denominator
        return true;
    }

}
