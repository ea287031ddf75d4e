package stocks2.chart.series.simple;

import java.util.Collection;

import app.ui.extract.BaseExtractor;
import app.chart.scatter.ScatterPlot;
import stocks2.core.columns.Position;

/**
 * Plots each <b>data</b> line against the corresponding {@link #secondStock}
 */
public final class ComparisonTimeSeries
extends SimpleTimeSeries {
    
    private Position secondStock;

    public ComparisonTimeSeries(ScatterPlot chart,Position data, Position secondaryStock) {
        super(chart,data);
        this.secondStock=secondaryStock;
        // The second stock may belong to another portfolio, such as a benchmark's hypo one.
        secondStock.getPortfolio().addListener(this);
    }

    @Override
    public void onDispose() {
        super.onDispose();
        secondStock.getPortfolio().removeListener(this);
    }
    
    @Override
    public final void prepareData() {
        source=scatterPlot.getRoot().extract(data).copy();
        // The secondary axis is this chart's root extraction of the second stock, not getXSource
        // as in the base class.
        super.xValues=scatterPlot.getRoot().extract(secondStock).copy();
        super.removeNaN();
        for(BaseExtractor extractor:chart.getChildren()) {
            // The second stock's values are transformed with the second stock as the subject.
            extractor.visit(secondStock,xValues);
            extractor.visit(data,source);
        }
    }
    
    @Override
    final boolean affects(Collection<Position> c) {
        // is this stock present in the addition?
        for(Position p:c) {
            // A batch with either position re-renders this series, or removes it on removal.
            if(data==p||secondStock==p) return true;
        }
        return false;
    }

}
