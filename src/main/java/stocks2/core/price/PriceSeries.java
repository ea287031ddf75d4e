package stocks2.core.price;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.format.Formats;
import app.format.StockMath;
import log.Log;
import app.vector.TaggedVector;
import app.warning.Warnings;
import app.timeline.Timeline;
import stocks2.core.PortlyApp;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.DistributionAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.currency.Security;
import stocks2.core.bond.Bond;
import stocks2.core.gilt.UkGiltSecurity;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.price2.Price;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction;

/**
 * Holds the price history of a security.
 */
public final class PriceSeries {
    // warning for adjustments made while there's no market price yet
    private static final Warnings NO_PRICE_WARNING = Warnings.intern("Ignoring adjustment since there's no valid market price to adjust");
    // the market we store data for
    final Security market;
    // a list of slots, where the index of each slot is the day index in Timeline
    private final DailyPriceHolder[] slots;
    // when we add prices, store the markets they affect here
    public final Set<Security> affectedMarkets = new HashSet<>();

    /**
     * Create a new series of price records
     */
    public PriceSeries(Security market) {
        this.market = market;
        // one slot per day in the timeline
        slots = new DailyPriceHolder[Timeline.getCurrent().count];
    }

    /**
     * Add a collection of EOD prices to this history.
     */
    public final void addPrices(Collection source) {
        // Prices before the timeline start are not added directly; only the latest one is kept.
        int startDate = Timeline.getCurrent().startDate;
        // of the prices before the start of the timeline, only the latest is used
        Price lastBefore = null;
        for(Object value : source) {
            Price o = ((Price) value);
            double price = o.closePrice;
            // reject bad price data
            if(Double.isNaN(price)) {
                // A single NaN price stops the whole load.
                throw new RuntimeException("Detected NaN price for " + market.shortName);
            }
            // before the start of the timeline
            if(o.dateKey < startDate) {
                // keep only the latest of these
                if(lastBefore != null && o.dateKey <= lastBefore.dateKey) {
                    // An equal or older date is skipped, so among prices sharing the latest date
                    // the first one seen wins.
                    continue;
                }
                lastBefore = o;
                continue;
            }
            addPrice(new ClosePriceEntry(o, market.hidden));
        }
        // the latest price before the timeline start is still added
        if(lastBefore != null) {
            // The retained price is added after all in-range prices.
            addPrice(new ClosePriceEntry(lastBefore, market.hidden));
        }
    }

    /**
     * Adds prices derived from transactions, corp actions and, optionally, gilt data.
     */
    public final void addDerivedPrices(CoreData source,
                                       Transaction pending, boolean deriveGiltPrices) {
        // prices implied by transactions in this market
        for(Object item : source.transactions.entries()) {
            Transaction t = ((Transaction) item);
            // skip pending transaction
            if(t == pending || t.getInstrument() != market || !PriceInfiller.isInfillable(t)) {
                continue;
            }
            // skip any test transactions
            Portfolio p = PortlyApp.getInstance().getModel().portfolios.findById(t.groupId);
            // Transactions whose date falls outside the timeline add no price.
            if(p.testOnly || t.getDateIndex() == Timeline.outOfRangeIndex) {
                continue;
            }
            // use the transaction price as a fallback
            addPrice(new TransactionInferredPrice(t, market.getQuoteCurrency()));
            markAffected(t.getCurrency());
        }
        // draw out any pseudo-prices from corp actions (such as cash distributions) with no associated session
        for(Object o : source.corpActionStore.entries()) {
            CorporateAction a = (CorporateAction) o;
            // skip anything belonging to a session
            if(a.sessionId != null || !(a instanceof DistributionAction)) {
                continue;
            }
            DistributionAction d = (DistributionAction) a;
            // ignore actions for a different market
            if(d.sourceSecurity != market) {
                continue;
            }
            // convert the distribution to a price
            addPrice(new DistributionInferredPrice(d, market.getQuoteCurrency()));
            // the distribution of d might affect other stuff
            affectedMarkets.add(d.currency);
        }
        // collect the prices resulting from the corp action set and flag the affected markets
        for(CorporateAction a : (List<CorporateAction>) source.corpActionStore.entriesFor(market)) {
            if(a instanceof FlaggedAction) {
                // These events are added as they are; applyAdjustments later turns incremental
                // ones into absolute prices.
                addPrice(((FlaggedAction) a).createEvent());
                // any price adjustment might affect existing prices
                if(a.currency != null) {
                    markAffected(a.currency);
                }
            }
        }
        // derive any gilt prices
        if(deriveGiltPrices && market instanceof UkGiltSecurity) {
            Bond g = ((UkGiltSecurity) market);
            // get prices for the quote currency
            g.toSchedule().cashFlows(market.getQuoteCurrency())
                .forEach(this::addPrice);
            // gilt prices affect cash of their currency
            markAffected(g.currency);
        }
    }

    /**
     * Makes sure every day in the series has an end-of-day price, filling forward from the last known price where needed.
     *
     * @param prefix the prefix to add to any generated warning
     */
    public final void fillForward(String prefix) {
        // the last valid price we encountered, which must be non-null
        MarketPrice past = null;
        // the count of how many times we filled forward this price
        int count = 0;
        // The scan starts at the day before the timeline, so that day must already hold a price.
        // Otherwise the first empty day throws.
        for(int loop = Timeline.beforeStartIndex; loop < slots.length; loop++) {
            int when = Timeline.getCurrent().dateAt(loop);
            // check the slot
            DailyPriceHolder slot = slotOrCreate(loop);
            MarketPrice current;
            DailyPriceHolder holder = slot;
            // The last price held for the day decides how the day is treated.
            MarketPrice price = holder.getLatest();
            // An empty day copies the previous end-of-day price.
            if(price == null) {
                // check we have a past price
                if(past == null) {
                    throw new RuntimeException("Logic error - did you forget to add a DefaultUnitPrice ?");
                }
                // copy the last entry to cover this day
                if(past.type == PriceType.DefaultUnitPrice) {
                    // maintain the same unit price
                    current = new MarketPrice(PriceType.DefaultUnitPrice, when, 240000,
                        past.price, past.warning);
                } else {
                    // The count runs over consecutive filled days, so a third empty day in a row
                    // reads "filled forward 3 times". A day with its own price resets it.
                    count++;
                    String message = prefix + " of " + market.shortName + " has been filled forward "
                        + StockMath.pluralize(count, "time");
                    current = new MarketPrice(past, when, Warnings.intern(message));
                }
            } else if(price.date != when || price.time != 240000) {
                count = 0;
                // convert to EOD
                if(price.type == PriceType.ClosePrice) {
                    String message = prefix + " was carried forward from last available EOD price on "
                        + Formats.formatDateInt(price.date);
                    current = new MarketPrice(PriceType.ClosePrice, when, 240000,
                        price.price, Warnings.intern(message));
                } else {
                    String message;
                    if(price.type == PriceType.DefaultUnitPrice) {
                        current = new MarketPrice(PriceType.DefaultUnitPrice, when, 240000,
                            price.price, price.warning);
                    } else {
                        // An existing warning on the intraday price is kept as the message text.
                        message = price.warning != null ? price.warning.toString()
                            : prefix + " was carried forward from last available intraday price at " +
                            Formats.formatDateTime(price.date, price.time);
                        current = new MarketPrice(price, when, Warnings.intern(message));
                    }
                }
            } else {
                // The day already ends with an end-of-day price for this date, so nothing is
                // appended.
                count = 0;
                // price on this day is known and has an EOD time
                past = price;
                continue;
            }
            // Appending makes this copy the day's latest price. It also becomes the source for the
            // next day.
            slot.appendPrice(current);
            past = current;
        }
    }

    /**
     * Applies adjustment prices, taking care of unknown market values and the chronological order of prices in a day.
     *
     * @see PriceAdjuster for an equivalent tool that applies corp action info
     **/
    public final void applyAdjustments() {
        // The day before the timeline must hold at least one price. Its first price is the
        // starting point for every adjustment.
        DailyPriceHolder slot = slotOrCreate(Timeline.beforeStartIndex);
        List<MarketPrice> src = slot.getPrices();
        if(src.isEmpty()) {
            throw new IllegalStateException();
        }
        // the tracking price that adjustments are applied to
        MarketPrice past = src.getFirst();
        // we need to feed it forward across the days
        for(int loop = Timeline.beforeStartIndex; loop < slots.length; loop++) {
            // Days without a slot are skipped, and the tracked price carries across them
            // unchanged.
            DailyPriceHolder item = slots[loop];
            if(item != null) {
                List<MarketPrice> prices = item.getPrices();
                // the adjustment to add back on after an operation
                ScaledPrice scale = null;
                // transform all incremental adjustments in the day into absolute prices
                for(int index = 0; index < prices.size(); index++) {
                    MarketPrice p = prices.get(index);
                    // Each incremental adjustment is replaced in place by the absolute price it
                    // produces.
                    if(p.type == PriceType.IncrementalAdjustment) {
                        // no market price yet to adjust
                        if(past.type == PriceType.DefaultUnitPrice) {
                            // "add to latest price" case
                            if(p instanceof AdditivePrice) {
                                // keep the unit price, but add a warning
                                past = new MarketPrice(PriceType.DefaultUnitPrice, p.date, p.time,
                                    past.price, NO_PRICE_WARNING);
                            }
                            // "multiply latest price" case
                            else if(p instanceof RatioAdjustment) {
                                past = new MarketPrice(PriceType.DefaultUnitPrice, p.date, p.time,
                                    past.price * p.price, null);
                            }
                        } else {
                            IncrementalAdjustment adjust = (IncrementalAdjustment) p;
                            // The adjustment is applied to the most recent tracked price, which
                            // may itself come from an earlier adjustment that day.
                            double modify = adjust.adjust(past.price);
                            // a negative price can't be right
                            if(modify < 0) {
                                Log.warning("For " + market.shortName + ", couldn't apply an adjustment to historic price data :");
                                Log.indent();
                                Log.warning("Most recent available price = " + past.price + " as of " + past.date);
                                Log.warning("Requested adjustment = " + adjust.price + " on " + adjust.date);
                                Log.warning("Skipping this adjustment as it would otherwise cause the market price to become negative");
                                Log.warning("Please check the price history and corp actions for any inconsistencies");
                                Log.unindent();
                            } else {
                                // replace any previous value
                                past = new MarketPrice(PriceType.AdjustedPriceFollowingCorpAction, adjust.date, adjust.time,
                                    modify, null);
                            }
                        }
                        // store in the collection either way - if we skip this price it won't be included in the results
                        prices.set(index, past);
                        // "add to all following" - make a note to re-add later if we hit the next price point
                        if(p instanceof ScaledPrice) {
                            // The scale is held only for the rest of this day, because it is reset
                            // for each slot.
                            scale = (ScaledPrice) p;
                        }
                    } else {
                        // add any previous adjustment back
                        if(scale != null) {
                            // This changes the stored price object in place.
                            p.price += scale.getScale();
                        }
                        // we encountered a non-adjust operation
                        past = p;
                    }
                }
            }
        }
    }

    /**
     * Divides each day's value in the given vector by this series' EOD price for that day.
     *
     * @param scale the values to normalize, indexed by day
     */
    public final void normalizeToEod(TaggedVector scale) {
        // note: inclusive of 0-day
        for(int loop = Timeline.beforeStartIndex; loop < slots.length; loop++) {
            // Every slot from the day before the timeline onward must exist. fillForward creates
            // all of them.
            DailyPriceHolder slot = slots[loop];
            MarketPrice eod = slot.getLatest();
            // every valid data item must have an 'eod' entry in it - trigger a crash if we haven't (logic error)
            if(eod == null) {
                throw new IllegalStateException("Logic error - did you populate the EOD prices before calling this method ?");
            }
            // scale using normalization
            scale.values[loop] /= eod.price;
        }
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        PriceSeries that = (PriceSeries) o;
        // affectedMarkets takes no part in equality.
        return Objects.equals(market, that.market)
            && Arrays.equals(slots, that.slots);
    }

    /**
     * Returns a hash code value for the object. This method is supported for the benefit of hash tables such as those provided by HashMap.
     */
    @Override
    public final int hashCode() {
        return 31 * Objects.hash(market) + Arrays.hashCode(slots);
    }

    /**
     * Get the record for the specified date entry (if available) or null
     */
    final DailyPriceHolder slotAt(int index) {
        // May return null for a day that has no prices.
        return slots[index];
    }

    /**
     * Obtains the record matching the given day index, or creates it if it doesn't exist.
     */
    final DailyPriceHolder slotOrCreate(int index) {
        DailyPriceHolder slot = slots[index];
        if(slot == null) {
            // A new slot takes the timeline date for its index.
            slot = new DailyPriceHolder(this, Timeline.getCurrent().dateAt(index));
            slots[index] = slot;
        }
        return slot;
    }

    /**
     * Adds a price to the history, inserting it at the appropriate date (i.e. the corresponding day).
     */
    final void addPrice(MarketPrice price) {
        int id = Timeline.getCurrent().indexOf(price.date);
        // ignore anything outside the Timeline range
        if(id == Timeline.outOfRangeIndex) {
            return;
        }
        // fetch the matching daily record, or create it if there isn't one
        DailyPriceHolder slot = slotOrCreate(id);
        slot.addPrice(price);
    }

    /**
     * Gets the price at the specified date and time.
     */
    public final MarketPrice priceAt(int date, int time) {
        // can't deliver prices in the future
        if(date > Timeline.getCurrent().endDate) {
            // just give the latest price of the last day
            return slots[Timeline.getCurrent().count - 1].getLatest();
        }
        // identify the date slot
        int index = Timeline.getCurrent().indexOf(date);
        // ask this slot for the matching price
        DailyPriceHolder slot = slots[index];
        MarketPrice found = slot.getPriceAt(date, time);
        if(found != null) {
            return found;
        }
        // use the previous day's latest price
        if(index > 0) {
            // Falls back to the previous day's latest price when this day has nothing at or before
            // the requested time.
            return slots[index - 1].getLatest();
        }
        // otherwise throw an error - something must be broken
        throw new RuntimeException("Logic error inside priceForDateTime() for " + date + " " + time);
    }

    /**
     * Checks if the filter contains anything we affect
     */
    final boolean affectsAny(Set<Security> filter) {
        // An empty filter always gives false.
        for(Security s : filter) {
            if(affectedMarkets.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the earliest date we have market price for as a number like 20150101, or -1 if there are no prices.
     */
    public final int firstMarketDate() {
        // fetch the earliest market date, when we have a market price
        for(int z = Timeline.beforeStartIndex; z < slots.length; z++) {
            DailyPriceHolder slot = slots[z];
            if(slot != null) {
                List<MarketPrice> array = slot.getPrices();
                for(MarketPrice p : array) {
                    // Within a day, the first market-type price in list order supplies the date.
                    if(p.type.isMarket) {
                        return p.date;
                    }
                }
            }
        }
        // no market prices
        return -1;
    }

    /**
     * Records a market whose values depend on this series.
     */
    final void markAffected(Security other) {
        affectedMarkets.add(other);
    }

}
