package stocks2.chart.series.derived;

import java.util.Collection;

import javafx.application.Platform;

import app.vector.TaggedVector;
import app.ui.extract.BaseExtractor;
import app.chart.line.DateLinePlot;
import app.chart.line.DateSeries;
import stocks2.core.columns.Position;
import stocks2.core.filter.BatchListener;
import stocks2.core.transaction.LedgerEntry;
import stocks2.ui.SeriesNames;
import stocks2.chart.returns2.ExcludeValueFilter;

/**
 * Shows a {@link #data} {@link Position} against all {@link Timeline} values
 */
public class BaseTimeSeries
extends DateSeries
implements BatchListener {
    
    final ExcludeValueFilter chainFilter;
    private boolean markTransactions;

    /**
     * @param chain If not excluding any values, pass -1
     */
    public BaseTimeSeries(DateLinePlot chart, Position data, String name, int chain, boolean markTransactions) {
        super(chart, name);
        super.data=data;
        this.markTransactions=markTransactions;
        // -1 means no value is excluded; any other number builds a filter for it.
        this.chainFilter=chain==-1?null:new ExcludeValueFilter(chain);
        // when data arrives, render the point
        if(data.getPortfolio()!=null) {
            data.getPortfolio().addListener(this);
        }
    }
    
    public BaseTimeSeries(DateLinePlot chart, Position data, int chain, boolean markTransactions) {
        this(chart,data,SeriesNames.nameFor(data,chain),chain,markTransactions);
    }
    
    @Override
    public void prepareData() {
        TaggedVector s=chart.getRoot().extract(data);
        // No extracted data gives an empty vector, so source is never null.
        if(s==null) {
            // no data
            super.source=new TaggedVector(0);
            return;
        }
        else if(chainFilter!=null||!chart.getChildren().isEmpty()) {
            // apply transformation
            s=s.copy();
            for(BaseExtractor extractor:chart.getChildren()) {
                extractor.visit(data,s);
            }
            // Exclusion runs after all extraction steps.
            if(chainFilter!=null) {
                chainFilter.excludeValue(data,s);
            }
        }
        super.source=s;
    }

    /**
     * Collect all points, from ledger entries
     */
    @Override
    protected final void collectPoints() {
        // Returns before clearing, so a series without markTransactions leaves any existing extra
        // items untouched.
        if(!markTransactions) return;
        super.extraItems.clear();
        for(LedgerEntry e:data.getLedgerEntries()) {
            int val=e.sortOrder;
            // Entries with sortOrder -1 are skipped; with a chain filter, only entries whose chain
            // number equals the excluded value are shown.
            if(val!=-1&&(chainFilter==null||data.getChainNumbers()[val]==chainFilter.excludedValue)) {
                super.extraItems.add(val,e.getDisplayLabel());
            }
        }
    }
    
    @Override
    public void onDispose() {
        if(data.getPortfolio()!=null) {
            data.getPortfolio().removeListener(this);
        }
    }

    @Override
    public void onAdded(Collection c) {
        if(affects(c)) {
            // Deferred to the JavaFX application thread, as is the removal below.
            Platform.runLater(()->{
                render();
                if(chart.getAutoRefresh()) {
                    chart.refreshSeries();
                }
            });
        } 
    }

    @Override
    public final void onRemoved(Collection c) {
        if(affects(c)) {
            Platform.runLater(()->chart.removeSeries(this));
        }
    }
    
    boolean affects(Collection<Position> c) {
        // is this stock present in the addition?
        for(Position p:c) {
            if(data==p) return true;
        }
        return false;
    }

}
