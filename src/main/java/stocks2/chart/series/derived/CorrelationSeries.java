/*
 * Computes a rolling sample correlation between the chain-filtered values of one position and the
 * values of a second position, both taken from the chart's root extraction. The primary is first
 * made NaN wherever the secondary is NaN, so that both sides count the same points. Each point
 * then gets the correlation of the trailing window that ends at it. The chart's extractors and the
 * chain filter are applied again to the finished result. Points with too little data or zero
 * variance become NaN and carry a warning.
 */
package stocks2.chart.series.derived;

import app.measure.WarnedValue;
import app.vector.DoubleVector;
import app.vector.TaggedVector;
import app.warning.Warnings;
import app.timeline.Timeline;
import app.ui.extract.BaseExtractor;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.core.metrics.StatisticWarnings;

/**
 * Displays the correlation between {@link #data} and {@link #secondStock},
 * over an interval of {@link #windowSize}
 */
public final class CorrelationSeries
extends PairSeries {
    
    /**
     * Both constants are shared by all instances; the NaN result carries the zero-variance
     * warning, so every such point reports the same value.
     */
    private static Warnings varianceZeroError=Warnings.intern("Can't calculate a sensible correlation since the variance of at least one series is zero");
    private static WarnedValue varianceZeroResult=new WarnedValue(Double.NaN,varianceZeroError);
    
    private static Warnings dataWarning=Warnings.intern("There's at least one warning in the underlying daily returns data, results may not be accurate");
    
    /**
     * Number of points in each correlation interval
     */
    private int windowSize;

    /**
     * Transaction marking is always off for this series, and windowName is only used to build the
     * display name.
     */
    public CorrelationSeries(DateLinePlot chart,Position p1, Position p2,String windowName,int chain,int windowSize) {
        super(chart, p1,p2,windowName,chain,false);
        this.windowSize=windowSize;
    }
    
    /**
     * Fills the result in one pass per point, so each window is summed twice, once for the means
     * and once for the deviations.
     */
    @Override
    public final void prepareData() {
        // get the secondary
        TaggedVector primary=getRoot().extract(data).copy();
        // Requires a chain filter; a series built with chain -1 has none.
        chainFilter.excludeValue(data, primary);
        // The secondary is only read here, never written.
        DoubleVector secondary=getRoot().extract(secondStock);
        int windowSize=this.windowSize;
        DoubleVector secondaryCopy=secondary;
        // primaryCopy is the same vector as primary, so the NaN propagation below writes into the
        // filtered copy taken above.
        TaggedVector primaryCopy=primary;
        TaggedVector correlation=new TaggedVector(primaryCopy.values.length);
        // no sensible value for time zero or before time zero
        correlation.setValue(Timeline.zeroIndex,Double.NaN);
        correlation.setValue(Timeline.beforeStartIndex,Double.NaN);
        // we need to propagate missing data before computing variances
        for(int n=Timeline.startIndex;n<primaryCopy.values.length;++n) {
            if(Double.isNaN(secondaryCopy.values[n])) {
                primaryCopy.values[n]=Double.NaN;
            }
        }
        for(int n=Timeline.startIndex;n<primaryCopy.values.length;++n) {
            // The window covers the last windowSize points up to n and is clipped at the timeline
            // start; with windowSize 3 and n 10, it spans 8 to 10.
            int start=Math.max(Timeline.startIndex,n+1-windowSize),end=n;
            double sumX=0.0,sumY=0.0;
            int count=0;
            Warnings warning=null;
            for(int i=start;i<=end;++i) {
                if(!Double.isNaN(primaryCopy.values[i])) {
                    // Only warnings on the primary values that are counted make the result carry
                    // the data warning.
                    if(Warnings.isPresent(primaryCopy.warnings[i])) warning=dataWarning;
                    ++count;
                    sumX+=primaryCopy.values[i];
                    sumY+=secondaryCopy.values[i];
                }
            }
            if(count<2) {
                correlation.values[end]=Double.NaN;
                correlation.warnings[end]=StatisticWarnings.notEnoughDataPoints;
            }
            else {
                // for each point in the interval, work out how far it has
                // deviated from the mean
                double meanX=sumX/count;
                double meanY=sumY/count;
                double varianceSumX=0;
                double varianceSumY=0;
                double productSum=0.0;
                for(int i=start;i<=end;++i) {
                    if(!Double.isNaN(primaryCopy.values[i])) {
                        double diffX=primaryCopy.values[i]-meanX;
                        double diffY=secondaryCopy.values[i]-meanY;
                        varianceSumX+=diffX*diffX;
                        varianceSumY+=diffY*diffY;
                        productSum+=diffX*diffY;
                    }
                }
                // The (count-1) divisors cancel in the final ratio, which equals productSum
                // divided by the square root of varianceSumX times varianceSumY.
                double varianceX=varianceSumX/(count-1);
                double varianceY=varianceSumY/(count-1);
                // covariance 
                double covariance=productSum/(count-1);
                // A constant window, such as values 5, 5, 5, gives zero variance and would
                // otherwise divide by zero.
                if(varianceX==0.0||varianceY==0.0) {
                    correlation.setFrom(end,varianceZeroResult);
                }
                else {
                    correlation.setWithWarning(end, covariance / (Math.sqrt(varianceX) * Math.sqrt(varianceY)),warning);
                }
            }
        }
        super.source=correlation;
        // perform additional transform
        for(BaseExtractor extractor:chart.getChildren()) {
            extractor.visit(data, source);
        }
        chainFilter.excludeValue(data, source);
    }
}
