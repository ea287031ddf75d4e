/*
 * Offers the display choices for a return line chart: absolute price, percent change over fixed
 * look-back periods or since the timeline start, drawdown from peak, and a custom option. The
 * selected period decides four things: which series is taken (valuation or capital growth),
 * whether values become percent changes, the y-axis label format, and whether the chart label is
 * blank.
 */
package stocks2.core.hypo;

import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import app.chart2.AbstractXyChart;
import app.timeline.Timeline;
import app.vector.TaggedVector;
import stocks2.chart.RebaseOption;
import stocks2.chart.returns2.RebaseMode;
import stocks2.core.columns.Position;
import stocks2.common.Periods;

public final class ReturnDisplayOptions extends RebaseMode
{
    public ReturnDisplayOptions() 
    {
        // The options appear in the order they are added, starting with absolute price.
        options.addItem( new RebaseOption( "Show absolute price", Periods.ABSOLUTE    ) );
        options.addItem( new RebaseOption( "Show % change YTD",   Periods.YEAR_TO_DATE ) );
        options.addItem( new RebaseOption( "Show % change MTD",   Periods.MONTH_TO_DATE ) );
        options.addItem( new RebaseOption( "Show % change since start of timeline", Periods.ALL_TIME ) );

        options.addItem( new RebaseOption( "Show % change relative to 1D ago", Periods.ONE_DAY  ) );
        
        options.addItem( new RebaseOption( "Show % change relative to 1W ago",  Periods.ONE_WEEK ) );
        options.addItem( new RebaseOption( "Show % change relative to 1M ago",  Periods.ONE_MONTH ) );
        options.addItem( new RebaseOption( "Show % change relative to 3M ago",  Periods.THREE_MONTHS ) );
        options.addItem( new RebaseOption( "Show % change relative to 6M ago",  Periods.SIX_MONTHS ) );
        
        options.addItem( new RebaseOption( "Show % change relative to 1Y ago",  Periods.ONE_YEAR ) );
        options.addItem( new RebaseOption( "Show % change relative to 3Y ago",  Periods.THREE_YEARS ) );
        options.addItem( new RebaseOption( "Show % change relative to 5Y ago",  Periods.FIVE_YEARS ) );
        
        options.addItem( new RebaseOption( "Show % drawdown from peak", Periods.SINCE_PEAK ) );
        options.addItem( RebaseOption.CUSTOM );
        
        options.selectFirst( 0 );
    }

    @Override protected final double combine( final double value, final double latest )
    {
        // For absolute display, values pass through unchanged.
        if( selectedInterval() == Periods.ABSOLUTE ) {
            return value;
        }
        // Gives percent change against latest. For example, value 110 with latest 100 gives 100 ×
        // (1.1 − 1) = 10.0. Because this is double arithmetic, a latest of 0 gives an infinite or
        // NaN result rather than an exception.
        return 100.0 * ( ( value / latest ) - 1.0 );
    }


    @Override protected final int pointCount( final Position item )
    {
        // Only the since-start option overrides the point count, using Timeline.beforeStartIndex.
        // Every other period uses the base class count.
        if( selectedInterval() == Periods.ALL_TIME ) {
            return Timeline.beforeStartIndex;
        }
        return super.pointCount( item );
    }


    @Override protected final void rebuild()
    {
        // The axis format is switched before super.rebuild, so the redraw uses decimals for
        // absolute prices and percentages otherwise.
        if( selectedInterval() == Periods.ABSOLUTE ) {
            ((DateLinePlot) chart).getYAxis().format.setMode( LabelFormat.Decimal );
        }
        else {
            ((DateLinePlot) chart).getYAxis().format.setMode( LabelFormat.Percentage );
        }
        
        super.rebuild();
    }
    
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    @Override public final String getLabel()
    {
        // Absolute display gets an empty label, since no period or percentage applies.
        if( selectedInterval() == Periods.ABSOLUTE ) {
            return "";
        }
        return super.getLabel();
    }


    @Override public final TaggedVector extract( final Position item )
    {
        // Absolute display charts valuation. Every other option, including drawdown, charts
        // capital growth.
        return selectedInterval() == Periods.ABSOLUTE ? item.getValuation() : item.getCapitalGrowth();
    }


    @Override protected final AbstractXyChart getChart()
    {
        // The chart must be a DateLinePlot, which rebuild also relies on for its y-axis format.
        return (DateLinePlot) chart;
    }
}
