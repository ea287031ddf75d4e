/*
 * A pie slice bound to one position that listens to that position's portfolio. When an added batch
 * includes the position, the slice recomputes its value and the chart labels on the JavaFX thread.
 * When a removed batch includes it, the slice leaves the chart. The constructor registers the
 * listener without a null check, so the position must have a portfolio, and onDispose undoes the
 * registration.
 */
package stocks2.ui.chart;

import java.util.Collection;
import java.util.function.Function;

import javafx.application.Platform;

import app.chart.pie.PieChartView;
import app.chart.pie.PieItem;
import stocks2.core.columns.Position;
import stocks2.core.filter.BatchListener;

/**
 * A slice of pie - a {@link Position} which listens to changes
 */
public final class PieSlice
extends PieItem
implements BatchListener {

    /**
     * Raw type: render casts the result to double, so the function must return a Double for this
     * position.
     */
    private Function valueFunction;

    public PieSlice(PieChartView parent,Position data, Function value) {
        super(parent, data.getKey().toString());
        super.data=data;
        valueFunction=value;
        data.getPortfolio().addListener(this);
    }
    
    @Override
    public final void onAdded(Collection c) {
        for(Position p:(Collection<Position>) c) {
            // is this stock present in the addition?
            if(p==data) {
                Platform.runLater(()->{
                    render();
                    parent.updateLabels();
                });
                // Returning after the first match schedules at most one update per batch, even if
                // the position appears more than once.
                return;
            }
        }
    }
    
    @Override
    public final void onRemoved(Collection c) {
        for(Position p:(Collection<Position>) c) {
            // is this stock present?
            if(p==data) {
                Platform.runLater(()->{
                    parent.removeSeries(this);
                    parent.updateLabels();
                });
                return;
            }
        }
    }

    @Override
    public final void render() {
        double val=(double) valueFunction.apply(data);
        // A NaN value is drawn as a zero-sized slice rather than being passed to the pie data.
        if(Double.isNaN(val)) val=0.0;
        pieData.setPieValue(val);
    }
    
    @Override
    public final void onDispose() {
        data.getPortfolio().removeListener(this);
    }
    
}
