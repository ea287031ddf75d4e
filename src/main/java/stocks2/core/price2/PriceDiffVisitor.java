package stocks2.core.price2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Walks the dates of the stored and the new prices and counts each date as added, removed,
 * changed or unchanged. Subclasses act on each date by overriding the callbacks.
 */
public class PriceDiffVisitor {

    public int added;
    public int removed;
    public int changed;
    public int unchanged;

    public final void diff(Map<Integer, Price> existing, Map<Integer, Double> downloaded) {
        for (Integer date : keysUnion(existing, downloaded)) {
            Price old = existing.get(date);
            Double value = downloaded.get(date);
            if (old == null)
                onAdded(date, value);
            else if (value == null)
                onRemoved(date, old);
            else if (old.closePrice != value)
                onChanged(date, old, value);
            else
                onUnchanged(date, old, value);
        }
    }

    /** The dates of both maps, once each, in ascending order. */
    protected List<Integer> keysUnion(Map<Integer, Price> a, Map<Integer, Double> b) {
        TreeSet<Integer> dates = new TreeSet<>(a.keySet());
        dates.addAll(b.keySet());
        return new ArrayList<>(dates);
    }

    protected void onAdded(int date, Double price) {
        added++;
    }

    protected void onRemoved(int date, Price price) {
        removed++;
    }

    protected void onChanged(int date, Price existing, Double downloaded) {
        changed++;
    }

    protected void onUnchanged(int date, Price existing, Double downloaded) {
        unchanged++;
    }
}
