package stocks2.core.price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.warning.Warnings;
import app.timeline.Timeline;

/**
 * A tool for merging two sets of price data.
 */
public final class PriceMerger {

    /**
     * A single shared instance whose fields hold per-call scratch state, so calls to merge must
     * not overlap.
     */
    public static final PriceMerger INSTANCE = new PriceMerger();
    // temp variables set up per invocation
    private List list1, list2;
    private int index1, index2;
    private List merged;
    private MarketPrice current1, current2;

    /**
     * Combines two series day by day, multiplying their prices together.
     */
    public final PriceSeries merge(PriceSeries one, PriceSeries two) {
        PriceSeries result = new PriceSeries(one.market);
        // The result uses the first series' market, and only the first series' affected markets
        // carry over.
        result.affectedMarkets.addAll(one.affectedMarkets);
        // no previous price from either series yet
        current1 = current2 = null;
        // scan through all possible dates to fill into the merge result
        for(int d = Timeline.beforeStartIndex; d < Timeline.getCurrent().count; d++) {
            // get lists of data to merge
            DailyPriceHolder slot1 = one.slotAt(d);
            DailyPriceHolder slot2 = two.slotAt(d);
            if(slot1 == null && slot2 == null) {
                continue;
            }
            List series1 = slot1 == null ? Collections.EMPTY_LIST : slot1.getPrices();
            List series2 = slot2 == null ? Collections.EMPTY_LIST : slot2.getPrices();
            // merge the lists
            list1 = series1;
            list2 = series2;
            index1 = index2 = 0;
            merged = new ArrayList();
            // A two-way merge by date. Entries with equal dates are paired by position, and their
            // times are not compared.
            while(index1 < list1.size() || index2 < list2.size()) {
                // handle list pointers running out
                if(index1 >= list1.size()) {
                    takeFromSecond();
                } else if(index2 >= list2.size()) {
                    takeFromFirst();
                }
                // otherwise take the earlier entry
                else if(((MarketPrice) list1.get(index1)).date < ((MarketPrice) list2.get(index2)).date) {
                    takeFromFirst();
                } else if(((MarketPrice) list2.get(index2)).date < ((MarketPrice) list1.get(index1)).date) {
                    takeFromSecond();
                } else {
                    current1 = (MarketPrice) list1.get(index1);
                    index1++;
                    // merge two prices on the same day
                    current2 = (MarketPrice) list2.get(index2);
                    index2++;
                    emitMerged(current1, current2);
                }
            }
            // add the entries in bulk at this position
            result.slotOrCreate(d).addAllPrices(merged);
        }
        return result;
    }

    private void takeFromFirst() {
        current1 = (MarketPrice) list1.get(index1);
        index1++;
        emitMerged(current1, current2);
    }

    private void takeFromSecond() {
        current2 = (MarketPrice) list2.get(index2);
        index2++;
        // The argument order makes the series whose entry was just taken supply the type, date and
        // time.
        emitMerged(current2, current1);
    }

    private void emitMerged(MarketPrice mainMatch, MarketPrice supplementary) {
        // the main price is multiplied by the supplementary one, if any, and both warnings are combined
        double totalPrice = supplementary == null ? mainMatch.price : mainMatch.price * supplementary.price;
        MarketPrice merged = new MarketPrice(mainMatch.type, mainMatch.date, mainMatch.time, totalPrice, Warnings.merge(mainMatch.warning, supplementary == null ? null : supplementary.warning));
        this.merged.add(merged);
    }

}
