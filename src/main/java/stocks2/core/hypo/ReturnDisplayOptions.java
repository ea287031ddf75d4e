package stocks2.core.hypo;

import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import app.chart2.AbstractXyChart;
import app.timeline.Timeline;
import app.vector.TaggedVector;
import stocks2.gui.chart.DisplayChoice;
import stocks2.chart.returns2.RebaseMode;
import stocks2.core.columns.Position;
import stocks2.periods.Periods;

/**
 * Chart choices between absolute price and percentage change over a period. Index 0, absolute
 * price, is selected by default.
 */
public final class ReturnDisplayOptions extends RebaseMode
{
    public ReturnDisplayOptions() 
    {
        options.add( new DisplayChoice( "Show absolute price", Periods.ABSOLUTE    ) );
        options.add( new DisplayChoice( "Show % change YTD",   Periods.YTD         ) );
        options.add( new DisplayChoice( "Show % change MTD",   Periods.MTD         ) );
        options.add( new DisplayChoice( "Show % change since start of timeline", Periods.SINCE_START ) );

        options.add( new DisplayChoice( "Show % change relative to 1D ago", Periods.DAY_1   ) );
        
        options.add( new DisplayChoice( "Show % change relative to 1W ago",  Periods.WEEK_1  ) );
        options.add( new DisplayChoice( "Show % change relative to 1M ago",  Periods.MONTH_1 ) );
        options.add( new DisplayChoice( "Show % change relative to 3M ago",  Periods.MONTH_3 ) );
        options.add( new DisplayChoice( "Show % change relative to 6M ago",  Periods.MONTH_6 ) );
        
        options.add( new DisplayChoice( "Show % change relative to 1Y ago",  Periods.YEAR_1 ) );
        options.add( new DisplayChoice( "Show % change relative to 3Y ago",  Periods.YEAR_3 ) );
        options.add( new DisplayChoice( "Show % change relative to 5Y ago",  Periods.YEAR_5 ) );
        
        options.add( new DisplayChoice( "Show % drawdown from peak", Periods.TOTAL ) );
        options.add( DisplayChoice.SEPARATOR );
        
        options.select( 0 );
    }

    @Override protected final double combine( final double value, final double latest )
    {
        if( selectedInterval() == Periods.ABSOLUTE ) {
            return value;
        }
        // Percentage change against the latest value. For example, value 110 with latest 100 gives
        // 10.0. In absolute mode the value is returned unchanged.
        return 100.0 * ( ( value / latest ) - 1.0 );
    }


    @Override protected final int pointCount( final Position item )
    {
        if( selectedInterval() == Periods.SINCE_START ) {
            // Since-start mode uses Timeline.beforeStartIndex as the point count instead of the
            // inherited one.
            return Timeline.beforeStartIndex;
        }
        return super.pointCount( item );
    }


    @Override protected final void refreshChart()
    {
        // The axis format is switched before super.refreshChart, so the redraw uses decimals for
        // absolute prices and percentages otherwise.
        if( selectedInterval() == Periods.ABSOLUTE ) {
            ((DateLinePlot) chart).getYAxis().labelFormat.setFormat( LabelFormat.Decimal );
        }
        else {
            ((DateLinePlot) chart).getYAxis().labelFormat.setFormat( LabelFormat.Percentage );
        }
        
        super.refreshChart();
    }
    
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    @Override public final String getLabel()
    {
        if( selectedInterval() == Periods.ABSOLUTE ) {
            // Absolute mode shows no label.
            return "";
        }
        return super.getLabel();
    }


    @Override public final TaggedVector valueFor( final Position item )
    {
        // Absolute mode plots valuation. Every other mode plots capital growth.
        return selectedInterval() == Periods.ABSOLUTE ? item.getValuation() : item.getCapitalGrowth();
    }


    @Override protected final AbstractXyChart getPlot()
    {
        return (DateLinePlot) chart;
    }
}
