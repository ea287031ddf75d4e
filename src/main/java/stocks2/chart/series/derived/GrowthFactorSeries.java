package stocks2.chart.series.derived;

import app.measure.WarnedValue;
import app.vector.DoubleVector;
import app.vector.TaggedVector;
import app.warning.Warnings;
import app.timeline.Timeline;
import app.ui.extract.BaseExtractor;
import app.chart.line.DateLinePlot;
import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricId;

/**
 * Shows growth factor of each {@link #data} line, against the corresponding {@link #secondStock}
 */
public final class GrowthFactorSeries
extends PairSeries {

    public GrowthFactorSeries(DateLinePlot chart,Position p1, Position p2,int chain, boolean markTransactions) {
        super(chart, p1,p2,null,chain,markTransactions);
    }

    @Override
    public final void prepareData() {
        DoubleVector s1=data.getStore().getValueSeries(MetricId.GrowthFactorArray);
        int[] p1SeparateStreams=data.getChainNumbers();
        DoubleVector s2=secondStock.getStore().getValueSeries(MetricId.GrowthFactorArray);
        int[] p2SeparateStreams=secondStock.getChainNumbers();
        TaggedVector r=new TaggedVector();
        // value at time 0 & before it is 1.0
        double gf=1.0;
        // The ratio starts at 1.0, so at time zero both positions count as equal.
        r.setFrom(Timeline.zeroIndex,WarnedValue.ONE);
        r.setFrom(Timeline.beforeStartIndex,WarnedValue.ONE);
        // accumulate the ratio of the two growth factors
        for(int n=Timeline.startIndex;n<Timeline.getCurrent().count;++n) {
            // if position-1 or position-2 is no chain, or it has a NaN value,
            // then don't update growthfactor, but still append it
            Warnings commonWarning=null;
            // A chain number of 0 in either position leaves the ratio unchanged and unwarned for
            // that point.
            if(p1SeparateStreams[n]!=0&&p2SeparateStreams[n]!=0) {
                WarnedValue v1=s1.get(n);
                WarnedValue v2=s2.get(n);
                if(!Double.isNaN(v1.doubleValue())&&!Double.isNaN(v2.doubleValue())) {
                    // Cumulative ratio; e.g. from 1.0 with factors 1.02 and 1.01 it becomes about
                    // 1.0099.
                    gf=(gf*v1.doubleValue())/v2.doubleValue();
                    // merge the warnings of both values
                    commonWarning=Warnings.merge(v1.warning, v2.warning);
                }
            }
            // Every index is written, so gaps repeat the last ratio instead of leaving holes.
            r.setFrom(n, new WarnedValue(gf,commonWarning));
        }
        super.source=r;
        // perform additional transform
        for(BaseExtractor extractor:chart.getChildren()) {
            extractor.visit(data, source);
        }
    }
    

}
