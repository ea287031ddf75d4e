/*
 * Summarizes a source into one category value per time bucket, with the bucket interval and
 * history length chosen by the user. apply asks BucketFactory for the buckets of the selected
 * interval and calls the subclass's summarize for each one. It drops null results, and drops zero
 * values unless empty buckets are shown. group keeps only the most recent periods allowed by the
 * selected limit. addControls wires two combo boxes and a checkbox to this shared state, and each
 * change refreshes the chart.
 */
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
import app.chart.bar.bucket.Grouping;
import app.format.TaggedInt;
import app.timeline.bucket.Bucket;
import app.timeline.bucket.BucketFactory;
import stocks2.chart.RebaseOption;
import stocks2.common.Interval;
import stocks2.common.Periods;

/*
 * Common logic for chart types that group items by time
 */
public abstract class GroupingOption extends Grouping 
    {
    /**
     * These are the interval options in display order. selectInterval searches this list.
     */
    private List intervals = new ArrayList();
    /**
     * Subclasses read this for their labels. It starts as no grouping, which uses the ALL_TIME
     * period.
     */
    protected RebaseOption selectedInterval;
    
    /**
     * "Show all available history" is stored as 200, so group never keeps more than the 200 most
     * recent periods.
     */
    private List limits = new ArrayList();
    private TaggedInt selectedLimit;
    
    private CheckBox showEmptyBuckets = new CheckBox("Show empty buckets ?");

    public GroupingOption()
        {
        // The seven options are static and shared by every instance. Static fields are set when
        // the class loads, before any constructor runs, so none of them is null here.
        intervals.add(noGrouping);
        intervals.add(dayGrouping);
        intervals.add(weekGrouping);
        intervals.add(monthGrouping);
        intervals.add(quarterGrouping);
        intervals.add(yearGrouping);
        intervals.add(taxYearGrouping);
        
        selectedInterval = noGrouping;
        
        limits.add(new TaggedInt("Show all available history", 200));
        limits.add(new TaggedInt("Show only the 1 most recent bucket", 1));
        limits.add(new TaggedInt("Show only the 5 most recent buckets", 5));
        limits.add(new TaggedInt("Show only the 10 most recent buckets", 10));
        limits.add(new TaggedInt("Show only the 20 most recent buckets", 20));
        limits.add(new TaggedInt("Show only the 50 most recent buckets", 50));
        
        selectedLimit = (TaggedInt) limits.get(0);
        
        // Empty buckets are shown by default; apply only filters them when this is
        // cleared.
        showEmptyBuckets.setSelected(true);
        }

    @Override
    public Map apply(Object source, String seriesName)
        {
        var map = new HashMap();
        // The cast assumes the option's interval is an Interval.
        Interval interval = (Interval) selectedInterval.interval;

        for (Bucket b : (List<Bucket>) BucketFactory.instance.getBuckets(interval.code))
            {
            CategoryValue value = summarize(source, b, seriesName);
            
            // A null value is always dropped. A value of 0 is kept only while "Show empty buckets
            // ?" is ticked.
            if (value != null && (value.value != 0 || showEmptyBuckets.isSelected()))
                {
                // The map is keyed by bucket and is a HashMap, so it keeps no bucket order.
                map.put(b, value);
                }
            }
        
        return map;
        }

    @Override
    public final List group(List periods)
        {
        // With a limit of 5 and 12 periods, subList(7, 12) keeps indices 7 to 11. With 3 periods
        // the list is returned unchanged. The trimmed result is a view of the list passed in.
        int buckets = (Integer) selectedLimit.value;
        
        if (periods.size() > buckets)
            periods = periods.subList(
                    periods.size() - buckets, 
                    periods.size());
        
        return periods;
        }

    /**
     * Return null to leave a bucket out of the map.
     */
    public abstract CategoryValue summarize(Object source, Bucket bucket, String seriesName);
    
    @Override
    public void buildControls(Pane row)
        {
        addControls(row);
        }
    
    /**
     * Each call builds new combo boxes seeded from the current selections, so choices survive a
     * rebuild. The checkbox is the same instance each time, and its handler is replaced.
     */
    protected final void addControls(Pane row)
        {
        {
        ComboBox<RebaseOption> intervalSelector = new ComboBox();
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
        
        showEmptyBuckets.setOnAction(e -> chart.refresh());
        row.getChildren().addAll(new Label("  "), showEmptyBuckets);
        }
    
    /**
     * Matches by identity and throws for an unknown interval. It neither refreshes the chart nor
     * updates a combo box that is already shown.
     */
    public final void selectInterval(Interval interval)
        {
        for (RebaseOption opt : (List<RebaseOption>) intervals)
            if (opt.interval == interval)
                {
                selectedInterval = opt;
                return;
                }
        
        throw new RuntimeException("Unknown interval " + interval);
        }
    
    protected final String intervalName()
        {
        // Periods are compared by reference against the Periods constants.
        if (selectedInterval.interval == Periods.ONE_DAY)  
            return "day";
        if (selectedInterval.interval == Periods.ONE_WEEK)  
            return "week";
        if (selectedInterval.interval == Periods.ONE_MONTH)  
            return "month";
        if (selectedInterval.interval == Periods.THREE_MONTHS)  
            return "quarter";
        if (selectedInterval.interval == Periods.ONE_YEAR)  
            return "year";
        if (selectedInterval.interval == Periods.CURRENT_TAX_YEAR)  
            return "tax year";
        
        // Reached for Periods.ALL_TIME and any period not listed above.
        return "???";
        }
    
    @Override
    public String getLabel()
        {
        // ALL_TIME is handled here because intervalName returns "???" for it.
        return (selectedInterval.interval == Periods.ALL_TIME)
            ? "No grouping, showing only totals"
            : "Grouping by " + intervalName();
        }
    
    private static RebaseOption noGrouping = 
            new RebaseOption("No grouping (show totals only)", Periods.ALL_TIME);
    
    private static RebaseOption dayGrouping = 
            new RebaseOption("Group by day", Periods.ONE_DAY);
    
    private static RebaseOption weekGrouping = 
            new RebaseOption("Group by week", Periods.ONE_WEEK);
    
    private static RebaseOption monthGrouping = 
            new RebaseOption("Group by calenday month", Periods.ONE_MONTH);
    
    private static RebaseOption quarterGrouping = 
            new RebaseOption("Group by calendar quarter", Periods.THREE_MONTHS);
    
    private static RebaseOption yearGrouping = 
            new RebaseOption("Group by calendar year", Periods.ONE_YEAR);
      
    private static RebaseOption taxYearGrouping = 
            new RebaseOption("Group by tax year", Periods.CURRENT_TAX_YEAR);
    }
