/*
 * Charts a position's gain or loss per time bucket. summarize takes the first and last non-NaN
 * values inside each bucket. They come from the cumulative absolute returns in Absolute mode and
 * from capital growth otherwise. It returns either their difference or their percentage change,
 * with a tooltip. buildControls sets the axis title and format for the mode, adds the grouping
 * controls, and can add a mode selector that updates the axis and refreshes.
 */
package stocks2.chart.options;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Pane;

import app.chart.bar.CategoryValue;
import app.format.Formats;
import app.timeline.bucket.Bucket;
import app.vector.DoubleVector;
import app.vector.TaggedVector;
import stocks2.chart.returns2.ReturnMode;
import stocks2.core.columns.Position;
import stocks2.common.Periods;

public class ReturnsOption extends GroupingOption 
    {
    /**
     * Changed by the optional mode selector, and read by summarize, updateAxis and getValueSeries.
     */
    protected ReturnMode mode;

    private boolean showModeSelector;
    
    public ReturnsOption(ReturnMode mode, boolean showModeSelector)
        {
        this.mode = mode;
        this.showModeSelector = showModeSelector;
        }

    protected TaggedVector getValueSeries(Position position)
        {
        // Every mode other than Absolute uses the capital growth series.
        return (mode == ReturnMode.Absolute)
            ? position.getCumulativeAbsoluteReturns()
            : position.getCapitalGrowth();
        }

    @Override
    public final String getLabel()
        {
        return (selectedInterval.interval == Periods.ALL_TIME)
            ? "No grouping, showing total return" 
            : "Showing the gain/loss each " + intervalName();
        }

    @Override
    public final void buildControls(Pane row)
        {
        // The axis is set first so its title and format match the mode the chart starts in.
        updateAxis();
        
        super.buildControls(row);
        
        if (showModeSelector)
            {
            ComboBox<ReturnMode> modeSelector = new ComboBox();
            modeSelector.setItems(FXCollections.observableArrayList(ReturnMode.all()));
            modeSelector.setValue(mode);
            modeSelector.setOnAction(e ->
                {
                mode = modeSelector.getValue();
                updateAxis();
                chart.refresh();
                });
            row.getChildren().addAll(modeSelector);
            }
        }
    
    public final void updateAxis()
        {
        if (mode == ReturnMode.Absolute)
            {
            chart.setVerticalTitle("Absolute gain/loss " + Formats.currencySymbol);
            chart.yAxis.setTickLabelFormatter(Formats.currencyOneDp);
            }
        else
            {
            chart.setVerticalTitle("Percentage gain/loss % (time-weighted)");
            chart.yAxis.setTickLabelFormatter(Formats.percentOneToSix);
            }
        }

    @Override
    public final CategoryValue summarize(Object source, Bucket bucket, String seriesName)
        {
        var position = (Position) source;
        
        /*
         * Find the value at the start of the period ...
         */
        DoubleVector valueSeries = getValueSeries(position);
        double startValue = Double.NaN;
        // Scans forward over the inclusive index range. Both indices must be valid in the values
        // array.
        for (int i = bucket.getStartIndex(); i <= bucket.getEndIndex(); ++i)
            if (!Double.isNaN(valueSeries.values[i]))
                {
                startValue = valueSeries.values[i];
                break;
                }
            
        /*
         * Find the value at the end of the period ...
         */
        double endValue = Double.NaN;
        // Scans backward. With only one non-NaN value in the bucket, start equals end and the
        // change is 0.
        for (int i = bucket.getEndIndex(); i >= bucket.getStartIndex(); --i)
            if (!Double.isNaN(valueSeries.values[i]))
                {
                endValue = valueSeries.values[i];
                break;
                }
        
        // A bucket with no data yields null, which apply then drops.
        if (Double.isNaN(startValue) || Double.isNaN(endValue))
            return null;
        
        double delta = endValue - startValue;
        
        // Only Relative gives a percentage. Every other mode reports the raw difference.
        if (mode == ReturnMode.Relative)
        	{
        	// A zero start would divide by zero, so the bucket is dropped instead.
        	if (startValue == 0.0) return null;
        	// Start 1.20 and end 1.26 give a delta of 0.06, and 100 × 0.06 / 1.20 = 5.0.
        	double returnValue = 100.0 * (delta / startValue);
        	CategoryValue cv = new CategoryValue(returnValue);
        	cv.tooltipText =
        	        bucket.describe() + ":\n\n" +
        	        "Value of an initital " + Formats.currency.formatValue(1.0) + " investment at start of period = " + Formats.currencyTwoToSix.formatValue(startValue) + "\n" + 
        	        "Value of an initital " + Formats.currency.formatValue(1.0) + " investment at end of period = " + Formats.currencyTwoToSix.formatValue(endValue) + "\n" +
        	        "Change = " + Formats.percentTwoDp.formatValue(returnValue);
        	return cv;
        	}
        else
        	{
        	// Start 150 and end 120 give a change of -30, reported in currency.
        	CategoryValue cv = new CategoryValue(delta);
        	cv.tooltipText =
        	        bucket.describe() + ":\n\n" +
        	        "Total return at start of period = " + Formats.currency.formatValue(startValue) + "\n" + 
        	        "Total return at end of period = " + Formats.currency.formatValue(endValue) + "\n" +
        	        "Change = " + Formats.currency.formatValue(delta);
        	return cv;

        	}
        }
    }
