/*
 * Plots a position on a scatter chart, with the chart's root extraction as the values and its
 * x-source extraction as the x values. Each series listens to its position's portfolio. An added
 * batch that includes the position re-renders the series on the JavaFX thread, and a removal drops
 * the series from the chart. Subclasses change the data and the matching test by overriding
 * prepareData and affects.
 */
package stocks2.chart.series.simple;

import java.util.Collection;

import javafx.application.Platform;

import app.ui.extract.BaseExtractor;
import app.chart.scatter.ScatterPlot;
import app.chart.scatter.ScatterSeries;
import stocks2.core.columns.Position;
import stocks2.core.filter.BatchListener;

public class SimpleTimeSeries
extends ScatterSeries
implements BatchListener {
    
    ScatterPlot scatterPlot;

    public SimpleTimeSeries(ScatterPlot chart,Position data) {
        super(chart,data.getKey().toString());
        this.scatterPlot=chart;
        super.data=data;
        // when data arrives, render the point
        if(data.getPortfolio()!=null) {
            data.getPortfolio().addListener(this);
        }
    }
    
    @Override
    public void prepareData() {
        source=scatterPlot.getRoot().extract(data).copy();
        super.xValues=scatterPlot.getXSource().extract(data).copy();
        // NaN points are removed before the extractors run, so the extractors see only the
        // remaining points.
        super.removeNaN();
        // Each extractor transforms the x values before the y values, and both use this series'
        // own position.
        for(BaseExtractor extractor:chart.getChildren()) {
            extractor.visit(data,xValues);
            extractor.visit(data,source);
        }
    }
    
    /**
     * Unregisters with the same null check as the constructor, so a position without a portfolio
     * is skipped on both sides.
     */
    @Override
    public void onDispose() {
        if(data.getPortfolio()!=null) {
            data.getPortfolio().removeListener(this);
        }
    }

    @Override
    public final void onAdded(Collection c) {
        if(affects(c)) {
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
    
    /**
     * Matches by identity, so an equal but distinct Position object does not count.
     */
    boolean affects(Collection<Position> c) {
        // is this stock present in the addition?
        for(Position p:c) {
            if(data==p) return true;
        }
        return false;
    }

}
