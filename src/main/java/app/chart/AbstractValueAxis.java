package app.chart;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.chart.ValueAxis;

/** implementation of ValueAxis without any built in ticks or ranges.
 *  The ticks are computed by derived classes. */
public abstract class AbstractValueAxis extends ValueAxis {
    private double previousLower=-1; // used as a cache to check if the range has changed
    private double previousUpper=-1;
    private double previousSpacing=-1;
    protected final List tickValues=new ArrayList();
    protected final List minorTicks=new ArrayList();

    public AbstractValueAxis() {
        // Bounds come only from setLowerBound and setUpperBound, never from the plotted data.
        setAutoRanging(false);
        setAnimated(false);
    }

    @Override protected void setRange(Object oRange, boolean b) {} // not used
    /**
     * Returns {lower, upper} as boxed Doubles; calculateTickValues reads them back in that order.
     */
    @Override protected Object getRange() { return new Object[]{getLowerBound(),getUpperBound()};}

    @Override protected List calculateTickValues(double length, Object oRange) {
        double min = (Double) ((Object[]) oRange)[0];
        double max = (Double) ((Object[]) oRange)[1];

        // Ticks are recomputed only when the length or the bounds change. Otherwise the lists from
        // the previous call are returned unchanged.
        if(length != previousSpacing || min != previousLower || max != previousUpper){
            // Cleared first because computeTicks only appends.
            tickValues.clear();
            minorTicks.clear();
            previousLower=min;
            previousUpper=max;
            previousSpacing=length;
            computeTicks(length,(Object[])oRange); // called when bounds or length have changed.
        }
        return this.tickValues;
    }


    @Override protected List calculateMinorTickMarks() {
        return this.minorTicks;
    }

    protected abstract void computeTicks(double length, Object[] oRange);

    /** sets axis bounds in display pixels, setting axis value bounds that are later translated to pixels on layout */
    public final  void setBounds(double min, double max) {
        // Equal pixel ends would give an empty range, so the current bounds are kept.
        if(max == min){
            return;
        }
        // Both pixels are converted with the current bounds before either bound is replaced.
        double newMin = getValueForDisplay(min).doubleValue();
        double newMax = getValueForDisplay(max).doubleValue();
        setLowerBound(newMin);
        setUpperBound(newMax);
    }
}
