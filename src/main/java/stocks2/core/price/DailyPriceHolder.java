package stocks2.core.price;

import app.format.Formats;
import log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

// A container for daily prices.
final class DailyPriceHolder {
    // The series that owns this holder.
    private PriceSeries security;
    // The date associated with this holder.
    private int date;

    // The list of prices.
    private List prices;
    // Set when the prices need to be re-sorted.
    private boolean sorted;

    // Initialises the holder.
    public DailyPriceHolder(PriceSeries security, int date) {
        this.security = security;
        this.date = date;
    }

    // Adds a new price.
    public final void addPrice(MarketPrice price) {
        ensureList();
        // Only base prices are checked for conflicts. Other kinds, such as adjustments, are always
        // appended.
        if (price instanceof BasePrice candidate) {
            // If the same price exists with a different value, then keep the one with the higher adjustment factor.
            // Search through the prices for the same timestamp.
            for (int x = 0; x < prices.size(); x++) {
                MarketPrice partial = (MarketPrice)prices.get(x);
                // We can only compare base prices.
                if (partial instanceof BasePrice datum) {
                    // An entry with the same date and time and an equal value is not a conflict.
                    // The loop carries on, and the new price is appended as a duplicate.
                    if (
                        datum.time == price.time
                        && datum.date == price.date
                        && datum.price != price.price) {
                        // Found another price with the same datestamp but a different value.
                        Log.warning("Found conflicting prices for security ["
                            + security.market.shortName
                            + "] on "
                            + Formats.formatDateTime(datum.date, datum.time));
                        Log.indent();
                        Log.warning("Price 1 = " + datum.price + " (" + datum.warning + ")");
                        Log.warning("Price 2 = " + price.price + " (" + price.warning + ")");

                        Log.unindent();

                        // If the candidate has a higher adjustment factor, replace the existing value with it.
                        if (candidate.getAdjustmentFactor() > datum.getAdjustmentFactor()) {
                            // Replace this one, wherever we found it.
                            prices.set(x, candidate);
                        }

                        // A conflicting price is either swapped in or dropped, and is never
                        // appended. No sort is needed because the replacement keeps the same
                        // timestamp.
                        return;
                    }
                }
            }
        }
        // Remember to sort the prices.
        prices.add(price);
        // True means a sort is pending. getPrices, getLatest and getPriceAt sort lazily on the
        // next read.
        sorted = true;
    }

    /**
     * Adds in bulk without any conflict checks.
     */
    final void addAllPrices(Collection prices) {
        ensureList();
        this.prices.addAll(prices);
    }

    // Appends a price without checking previous values or sorting.
    final void appendPrice(MarketPrice price) {
        ensureList();

        // Just append.
        prices.add(price);
    }

    // Gets the prices in this holder.
    public final List getPrices() {
        ensureList();
        ensureSorted();

        // Returns the live list, so changes made by callers affect this holder.
        return prices;
    }

    private void ensureSorted() {
        // Ensures that the security prices are sorted.
        if (sorted) {
            // Sorts in place by MarketPrice.ORDER. The lookups below treat that order as
            // chronological.
            prices.sort(MarketPrice.ORDER);
            sorted = false;
        }
    }

    // Ensures that the price lists exist.
    private void ensureList() {
        if (this.prices == null) {
            this.prices = new ArrayList();
            // A new list is empty, so there is nothing to sort.
            sorted = false;
        }
    }

    // Gets the latest price recorded for this date.
    public final MarketPrice getLatest() {
        if (prices != null) {
            if (!prices.isEmpty()) {
                // Sort if necessary.
                ensureSorted();

                // Once sorted, the last entry is the latest. A missing or empty list gives null.
                MarketPrice latest = (MarketPrice)prices.getLast();

                return latest;
            }
        }

        // Otherwise, there's no latest price.
        return null;
    }

    // Gets the latest price at or before a given date and time.
    public final MarketPrice getPriceAt(int date, int time) {
        // With no list there is no price at any time, so callers must handle null.
        if (prices == null) {
            return null;
        }

        // Sort the prices in chronological order.
        ensureSorted();

        // Get the price at the latest time.
        MarketPrice result = null;

        // Locate the index of the price that doesn't exceed the current one.
        for (MarketPrice p : (List<MarketPrice>) prices) {
            // This is a higher date.
            if (p.date > date) {
                // Stops at the first entry later than the requested date and time, relying on the
                // sorted order. If even the first entry is later, the result stays null.
                break;
            }

            // Try right here.
            if (p.date == date && p.time > time) {
                break;
            }

            // Keep moving.
            result = p;
        }

        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DailyPriceHolder that = (DailyPriceHolder) obj;
        // Only the price lists are compared, so holders for different dates or series can be
        // equal.
        return Objects.equals(prices, that.prices);
    }

    @Override
    public final int hashCode() {
        // The hash uses the same field as equals, which keeps the two consistent.
        return Objects.hash(prices);
    }

    @Override
    public final String toString() {
        return "DailyPriceHolder for "
            + Formats.formatDateInt(date)
            + " ("
            + (prices == null ? 0 : prices.size())
            + " observations)";
    }
}
