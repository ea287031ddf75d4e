package stocks2.chart.options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import app.chart.bar.CategoryValue;
import app.chart.bar.grouping.BucketGroupingBase;
import app.format.TaggedInt;
import app.timeline.bucket.Bucket;
import app.timeline.bucket.BucketFactory;
import stocks2.chart.IntervalOption;
import stocks2.time.Interval;
import stocks2.time.Periods;

/*
 * Common logic for chart types that group items by time
 */
public abstract class GroupingOption extends BucketGroupingBase 
    {
    /**
     * The order added in the constructor is the order shown in the interval selector.
     */
    private List intervals = new ArrayList();
    protected IntervalOption selectedInterval;
    
    private List limits = new ArrayList();
    private TaggedInt selectedLimit;
    
    private CheckBox showEmptyBuckets = new CheckBox("Show empty buckets ?");

    public GroupingOption()
        {
        intervals.add(noGrouping);
        intervals.add(dayGrouping);
        intervals.add(weekGrouping);
        intervals.add(monthGrouping);
        intervals.add(quarterGrouping);
        intervals.add(yearGrouping);
        intervals.add(taxYearGrouping);
        
        selectedInterval = noGrouping;
        
        // "Show all" is a cap of 200 buckets; longer histories keep only the most recent 200.
        limits.add(new TaggedInt("Show all available history", 200));
        limits.add(new TaggedInt("Show only the 1 most recent bucket", 1));
        limits.add(new TaggedInt("Show only the 5 most recent buckets", 5));
        limits.add(new TaggedInt("Show only the 10 most recent buckets", 10));
        limits.add(new TaggedInt("Show only the 20 most recent buckets", 20));
        limits.add(new TaggedInt("Show only the 50 most recent buckets", 50));
        
        selectedLimit = (TaggedInt) limits.get(0);
        
        // Empty buckets are shown by default; computeValues only filters them when this is
        // cleared.
        showEmptyBuckets.setSelected(true);
        }

    @Override
    public Map computeValues(Object source, String seriesName)
        {
        var map = new HashMap();
        // The selected period must be an Interval; the cast throws otherwise.
        Interval interval = (Interval) selectedInterval.period;

        for (Bucket b : BucketFactory.instance.getBuckets(interval.code))
            {
            CategoryValue value = summarize(source, b, seriesName);
            
            // Null summaries are always dropped. A value of exactly 0 counts as empty and is kept
            // only while the checkbox is selected.
            if (value != null && (value.value != 0 || showEmptyBuckets.isSelected()))
                {
                // The map is keyed by bucket and carries no bucket order.
                map.put(b, value);
                }
            }
        
        return map;
        }

    @Override
    public final List limitBuckets(List periods)
        {
        int buckets = (Integer) selectedLimit.value;
        
        // Keeps the most recent buckets. Example: 36 monthly buckets with limit 10 keep indices 26
        // to 35. subList returns a view backed by the input list.
        if (periods.size() > buckets)
            periods = periods.subList(
                    periods.size() - buckets, 
                    periods.size());
        
        return periods;
        }

    public abstract CategoryValue summarize(Object source, Bucket bucket, String seriesName);
    
    @Override
    public void buildControls(Pane row)
        {
        addControls(row);
        }
    
    /**
     * Shared by subclasses that add their own controls first. Each selector change replaces the
     * stored selection and redraws the chart.
     */
    protected final void addControls(Pane row)
        {
        {
        ComboBox<IntervalOption> intervalSelector = new ComboBox();
        intervalSelector.setItems(FXCollections.observableArrayList(intervals));
        intervalSelector.setValue(selectedInterval);
        intervalSelector.setOnAction(e ->
            {
            selectedInterval = intervalSelector.getValue();
            chart.refresh();
            });
        row.getChildren().addAll(intervalSelector);
        }
        
            {
            ComboBox<TaggedInt> limitSelector = new ComboBox();
            limitSelector.setItems(FXCollections.observableArrayList(limits));
            limitSelector.setValue(selectedLimit);
            limitSelector.setOnAction(e ->
                {
                selectedLimit = limitSelector.getValue();
                chart.refresh();
                });
            row.getChildren().addAll(limitSelector);
            }
        
        // The checkbox is a field, so its state survives rebuilds of the control row.
        showEmptyBuckets.setOnAction(e -> chart.refresh());
        row.getChildren().addAll(new Label("  "), showEmptyBuckets);
        }
    
    public final void selectInterval(Interval interval)
        {
        // Matched by identity against the static options. An interval not in the list throws.
        for (IntervalOption opt : (List<IntervalOption>) intervals)
            if (opt.period == interval)
                {
                selectedInterval = opt;
                return;
                }
        
        throw new RuntimeException("Unknown interval " + interval);
        }
    
    protected final String intervalName()
        {
        if (selectedInterval.period == Periods.DAY)  
            return "day";
        if (selectedInterval.period == Periods.WEEK)  
            return "week";
        if (selectedInterval.period == Periods.MONTH)  
            return "month";
        if (selectedInterval.period == Periods.QUARTER)  
            return "quarter";
        if (selectedInterval.period == Periods.YEAR)  
            return "year";
        if (selectedInterval.period == Periods.TAX_YEAR)  
            return "tax year";
        
        // Reached for Periods.NONE and any period not listed above.
        return "???";
        }
    
    @Override
    public String describe()
        {
        return (selectedInterval.period == Periods.NONE)
            ? "No grouping, showing only totals"
            : "Grouping by " + intervalName();
        }
    
    /**
     * Shared by all instances; selection checks compare against these objects by identity.
     */
    private static IntervalOption noGrouping = 
            new IntervalOption("No grouping (show totals only)", Periods.NONE);
    
    private static IntervalOption dayGrouping = 
            new IntervalOption("Group by day", Periods.DAY);
    
    private static IntervalOption weekGrouping = 
            new IntervalOption("Group by week", Periods.WEEK);
    
    private static IntervalOption monthGrouping = 
            new IntervalOption("Group by calenday month", Periods.MONTH);
    
    private static IntervalOption quarterGrouping = 
            new IntervalOption("Group by calendar quarter", Periods.QUARTER);
    
    private static IntervalOption yearGrouping = 
            new IntervalOption("Group by calendar year", Periods.YEAR);
      
    private static IntervalOption taxYearGrouping = 
            new IntervalOption("Group by tax year", Periods.TAX_YEAR);
    }
