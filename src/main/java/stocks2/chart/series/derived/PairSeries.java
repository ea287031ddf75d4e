package stocks2.chart.series.derived;

import java.util.Collection;

import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.ui.SeriesNames;

/**
 * Shows each <b>data</b> line, against the corresponding {@link #secondStock}
 */
public abstract class PairSeries
extends BaseTimeSeries {
    
    final Position secondStock;
    
    public PairSeries(DateLinePlot chart,Position data,Position secondStock, String windowName, int chain, boolean markTransactions) {
        // Name is "first : second", with " (windowName)" appended only when windowName is
        // non-empty.
        super(chart, data, SeriesNames.nameFor(data, chain)+" : "+SeriesNames.nameFor(secondStock,-1)+(windowName==null||windowName.isEmpty()?"":" ("+windowName+")"),chain,markTransactions);
        this.secondStock=secondStock;
        // The second stock may belong to another portfolio, such as a benchmark's hypo one.
        secondStock.getPortfolio().addListener(this);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        secondStock.getPortfolio().removeListener(this);
    }
    
    @Override
    final boolean affects(Collection<Position> c) {
        // is this stock present in the addition?
        for(Position p:c) {
            // Either position can change the pair, so a batch with either one counts.
            if(data==p||secondStock==p) return true;
        }
        return false;
    }

}
