package stocks2.core.price;

import app.measure.Pair2;
import app.measure.WarnedValue;
import app.vector.DoubleVector;
import app.timeline.Timeline;
import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.DistributionAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.currency.DerivedCurrency;
import stocks2.core.currency.FxPair;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.filter.BatchHandler;
import stocks2.core.filter.BulkProcessor;
import stocks2.core.filter.CollectionConsumer;
import stocks2.core.filter.EventSink;
import stocks2.core.filter.Filter;
import stocks2.core.filter.FilteredListener;
import stocks2.core.filter.FilteredPofoListener;
import stocks2.core.filter.FilteredPriceListener;
import stocks2.core.filter.ListChangeListener;
import stocks2.core.filter.TradeBatchListener;
import stocks2.core.gilt.UkGiltSecurity;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.price2.PriceHistory;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.TransactionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

// Implements price infill logic.
public final class PriceInfiller
        implements
            ListChangeListener,
            EventSink,
            BulkProcessor,
            BatchHandler,
            TradeBatchListener {
    // The source portfolio.
    private CoreData portfolio;
    // Price series by security.
    private final Map<Security, PriceSeries> pricesByKey = new HashMap<>();
    // Caches factor adjustments.
    private final Map<Security, DoubleVector> cache = new HashMap<>();

    // Contains listeners that are interested in one or more securities.
    private AdjustmentNotifier infillSets = new AdjustmentNotifier();

    // Initialises the price infill class.
    public PriceInfiller(CoreData portfolio) {
        // Registers this on each store through filters. Those callbacks are the only route by
        // which cached series get rebuilt.
        this.portfolio = portfolio;

        // Notify this when transactions have changed which could affect prices.  We're only interested in
        // buys and sells.
        Filter filter;
        (filter = new FilteredPofoListener(this)).excludePending();
        // Only non-session buys and sells reach the onTrades methods. Their elements must be
        // Transaction.
        filter.addCondition("txnIsRelevantForInfilling", (Predicate<Transaction>) PriceInfiller::isInfillable);
        portfolio.transactions.addListener(filter);

        // Changes to corporate actions can affect prices.
        FilteredListener caListener;
        (caListener = new FilteredListener(this)).excludePending();
        // Pending corporate actions are ignored. Removals come through as before/after pairs,
        // while additions and changes come through as plain actions.
        portfolio.corpActionStore.addListener(caListener);

        // Notify this when securities have changed.
        FilteredPriceListener listener;
        (listener = new FilteredPriceListener(this)).excludePending();
        // Pending securities are ignored. The price and holding stores call this directly, without
        // a filter.
        portfolio.currencyStore.addListener(listener);
        portfolio.priceStore.addListener(this);
        portfolio.portfolios.addListener(this);
    }

    /**
     * Nothing is needed at the start. Cached data is dropped in handleEnd.
     */
    @Override
    public final void handleStart(Collection targets) {
    }

    @Override
    public final void handleBatch(Collection affected) {
        // Batch items are pairs, and only the after values are invalidated.
        invalidate(Pair2.secondValues(affected));
    }

    @Override
    public final void handleEnd(Collection targets) {
        // Drop cached data for these securities.
        for (Security security : (Collection<Security>)targets) {
            evict(security);
            // Both the factors and the series are dropped, so the next lookup rebuilds from
            // scratch. Dependent series are not notified here.
            pricesByKey.remove(security);
        }
    }

    @Override
    public final void onItemsAdded(Collection added) {
        HashSet<Security> targets = new HashSet<>();

        // Securities affected by these actions.
        for (CorporateAction action : (Collection<CorporateAction>)added) {
            if (action instanceof FlaggedAction defined) {
                // If this is a stock split, then drop the cached factors.
                if (defined.type == ActionType.StockSplit) {
                    // A split changes the factor vector. It must be evicted before invalidate
                    // rebuilds series that read it through priceOf.
                    evict(defined.getSecurity());
                }

                targets.add(defined.getSecurity());

                // A distribution also affects its source security.
                if (action instanceof DistributionAction distribution) {
                    // The source's price is inferred from this action, so its series must be
                    // rebuilt too.
                    targets.add(distribution.sourceSecurity);
                }
            }
        }

        // Only securities that already have a series are rebuilt. The rest are skipped.
        invalidate(targets);
    }

    @Override
    public final void onItemsChanged(Collection changed) {
        HashSet targets = new HashSet<>();

        // Elements are pairs at this point.
        for (Pair2 pair : (Collection<Pair2>)changed) {
            // Get the corporate action in question.
            CorporateAction action;
            // A split on the before side drops the old security's factors and rebuilds its series.
            if (pair.first instanceof FlaggedAction previous
                    && previous.type == ActionType.StockSplit) {
                evict(previous.getSecurity());
                targets.add(previous.getSecurity());
            }
            // Otherwise the after side decides whether this is a flagged action or a split. The
            // before side is also read for distributions.
            if ((action = (CorporateAction)pair.second) instanceof FlaggedAction defined) {
                // If this is a stock split, then drop the cached factors.
                if (defined.type == ActionType.StockSplit) {
                    evict(defined.getSecurity());
                }

                targets.add(defined.getSecurity());

                // For a distribution, the source securities of both sides of the pair are affected.
                if (action instanceof DistributionAction distribution) {
                    // The before side is cast to DistributionAction whenever the after side is
                    // one. The source on both sides is invalidated, so a changed source refreshes
                    // old and new.
                    DistributionAction adjustment = (DistributionAction)pair.first;
                    targets.add(distribution.sourceSecurity);
                    targets.add(adjustment.sourceSecurity);
                }

            }
        }

        invalidate(targets);
    }

    @Override
    public final void onItemsRemoved(Collection removed) {
        // Handled the same way as additions.
        onItemsAdded(removed);
    }

    @Override
    public final void onTradesAdded(Collection additions) {
        // Securities impacted by new transactions.
        var securities = new HashSet<>();

        for (Transaction transaction : (Collection<Transaction>)additions) {
            // Elements are already filtered to non-session buys and sells by the constructor's
            // listener.
            securities.add(transaction.getInstrument());
        }

        invalidate(securities);
    }

    @Override
    public final void onTradesChanged(Collection changes) {
        HashSet<Security> securities = new HashSet<>();

        // Both the before and after instruments are invalidated, so a trade moved to another
        // instrument refreshes both.
        for (Pair2 pair : (Collection<Pair2>)changes) {
            // Security 1.
            securities.add(((Transaction)pair.first).getInstrument());
            // Security 2.
            securities.add(((Transaction)pair.second).getInstrument());
        }

        invalidate(securities);
    }

    @Override
    public final void onTradesRemoved(Collection removals) {
        // All securities affected by this selection of transactions are relevant.
        onTradesAdded(removals);
    }

    @Override
    public final void processBulk(Collection source) {
        HashSet<Security> targets = new HashSet();

        // Collect the securities of the changed price histories.
        for (Pair2 pair : (Collection<Pair2>)source) {
            // Elements are pairs whose after value is a PriceHistory.
            targets.add(((PriceHistory)pair.second).security);
        }

        invalidate(targets);
    }

    @Override
    public final void onEvent(Pair2 message) {
        // Only the second value is read, and it must be a Portfolio.
        var portfolioId = ((Portfolio)message.second).recordId;

        // Collect the securities traded in this portfolio.
        var target = new HashSet<Security>();

        // Scans every transaction in the store, so the cost grows with the store's size.
        for (Transaction transaction : portfolio.transactions.entries()) {
            if (transaction.groupId == portfolioId) {
                // Must be a buy or sell transaction.
                if (isInfillable(transaction)) {
                    target.add(transaction.getInstrument());
                }
            }
        }

        invalidate(target);
    }

    // Gets the compounded factors for a security.
    public final DoubleVector getFactors(Security instrument) {
        // Order of application by date.
        var factors = cache.get(instrument);

        // Factors are built once per security and reused until evicted.
        if (factors == null) {
            // Start with a factor of 1 on every date.
            factors = new DoubleVector(Timeline.getCurrent().count);
            factors.fill(1);

            // Get the stock splits for this security.
            var splits = portfolio.corpActionStore.splitsFor(instrument);

            if (!splits.isEmpty()) {
                // Now apply any stock splits.
                for (StockSplit split : splits) {
                    int index;

                    // The split applies to the day before its date.
                    if ((index = Timeline.getCurrent().indexOf(split.date) - 1) >= 0) {
                        // A split with ratio 2 puts 0.5 on the day before its date.
                        factors.values[index] /= split.ratio.getFactor();
                    }
                }


                // Compound the factors backwards, so that each date holds the product of its own factor
                // and those of all later dates.
                double previous = 1;

                for (int i = factors.values.length - 1; i >= 0; i--) {
                    // Example: six slots with a ratio-2 split at slot 2 and a ratio-3 split at
                    // slot 4 give 1/6, 1/6, 1/3, 1/3, 1, 1.
                    factors.values[i] *= previous;
                    // Keep for the next date.
                    previous = factors.values[i];
                }
            }

            cache.put(instrument, factors);
        }

        return factors;
    }

    // Gets the factor of a security on the first date.
    private double priceOf(RegularSecurity instrument) {
        // The first slot holds the product of every split's factor. buildRegularSeries uses its
        // reciprocal, so 1/6 gives a default price of 6.
        return getFactors(instrument).get(0).value;
    }

    // Drops the cached factors for a security.
    private void evict(Security security) {
        cache.remove(security);
    }

    // Gets the source price history for a given security.
    public final PriceSeries seriesFor(Security security) {
        if (!pricesByKey.containsKey(security)) {
            // Built lazily. buildPrices can call seriesFor for dependencies, which fills other
            // entries during this call.
            pricesByKey.put(security, buildPrices(security));
        }

        return pricesByKey.get(security);
    }

    // Drops a security's series, so it is rebuilt from the current rates when next read.
    public final void markPending(Security security) {
        pricesByKey.remove(security);
    }

    // Gets the latest quote at a given time.
    public final WarnedValue quoteAt(Security security, int date, int time) {
        // Latest price recorded at or less than the given time.
        return seriesFor(security).priceAt(date, time).toQuote();
    }

    // Gets the quote for a security on a given date.
    public final WarnedValue quoteInSlot(Security security, int slot) {
        DailyPriceHolder holder = seriesFor(security).slotAt(slot);

        // Get the latest price on this day.
        return holder.getLatest().toQuote();
    }

    // Gets the latest price known for a security.
    public final WarnedValue lastQuote(Security security) {
        DailyPriceHolder holder = seriesFor(security)
            .slotAt(Timeline.getCurrent().count - 1);

        return holder.getLatest().toQuote();
    }

    // Gets the unadjusted price series for a security.
    private PriceSeries buildPrices(Security security) {
        if (security.isFxPair()) {
            // The order of checks decides the cast. Anything that is not an FX pair, cash or a
            // currency must be a RegularSecurity, or the cast throws.
            return buildFxSeries((FxPair)security);
        } else if (security.isCash()) {
            return buildPrimarySeries((PrimaryCurrency)security);
        } else if (security.isCurrency()) {
            return buildDerivedSeries((DerivedCurrency)security);
        }

        return buildRegularSeries((RegularSecurity)security, null, true);
    }

    // Builds a price series for an fx rate.
    private PriceSeries buildFxSeries(FxPair security) {
        // Seed with the direct prices.
        var series = new PriceSeries(security);
        // The default of 1 goes in before the stored rates.
        series.addPrice(new DefaultPrice(security, 1));

        // Add all prices for the rate.
        series.addPrices(portfolio.priceStore.priceFor(security).values());

        return series;
    }

    // Builds a series for a primary currency.
    private PriceSeries buildPrimarySeries(PrimaryCurrency security) {
        // Seed with a default price of 1.
        PriceSeries series = new PriceSeries(security);
        series.addPrice(new DefaultPrice(1));

        // Scan relevant Fx mappings.
        for (FxPair source : security.getFxPairs()) {
            // Marked as a dependency, so a rebuilt pair makes invalidate rebuild this currency.
            series.markAffected(source);
            series = PriceMerger.INSTANCE.merge(series, seriesFor(source));
        }

        // Gap fill for the future prices.
        series.fillForward("Value");

        return series;
    }

    // Builds a price series for a derived currency.
    private PriceSeries buildDerivedSeries(DerivedCurrency security) {
        // Seed with the rate of the derived currency.
        PriceSeries series = new PriceSeries(security);
        // Seeded with the fixed rate, then combined with the quote currency's series.
        series.addPrice(new DefaultPrice(security.rate.doubleValue()));

        // Merge with the series of the quote currency.
        series = PriceMerger.INSTANCE.merge(series, seriesFor((PrimaryCurrency)security.getQuoteCurrency()));
        // Recorded so that a rebuilt quote currency also rebuilds this series.
        series.markAffected((PrimaryCurrency)security.getQuoteCurrency());


        series.fillForward("Value");


        return series;
    }

    // Builds a single price set for a security.
    public final PriceSeries buildRegularSeries(RegularSecurity security, Transaction currentTransaction, boolean deriveGiltPrices) {
        // Creates the holder.
        PriceSeries direct = new PriceSeries(security);

        // Adjust the stored prices.
        var adjuster = new PriceAdjuster(portfolio, security);
        // Stored prices pass through PriceAdjuster before any other prices are added.
        direct.addPrices(adjuster.adjustPrices(portfolio.priceStore.priceFor(security).values()));

        // Add a default price based on the split factor.
        DefaultPrice defaultPrice = new DefaultPrice(
                security,
                1 / priceOf(security));

        // The default price is the reciprocal of the first-slot split factor.
        direct.addPrice(defaultPrice);

        // Add the prices derived from the portfolio.
        direct.addDerivedPrices(portfolio, currentTransaction, deriveGiltPrices);

        // Apply adjustment prices to the holder.
        direct.applyAdjustments();

        // Scans for gaps in the series and repairs them.
        direct.fillForward("Price");

        // Merge with the series of the quote currency.
        PriceSeries rates = seriesFor(security.getQuoteCurrency());
        // The quote currency's series is fetched, and built if needed, before merging.
        var merged = PriceMerger.INSTANCE.merge(
                direct,
                rates);

        // Record the dependency on the quote currency.
        merged.markAffected(security.getQuoteCurrency());

        return merged;
    }

    // Invalidates and rebuilds the series of the given securities and of those that depend on them.
    private void invalidate(Collection securities) {
        // affected gathers the securities whose series really changed, so later classes can test
        // their dependencies against it.
        Set<Security> affected = new HashSet<>();
        Set<Security> altered = new HashSet<>();

        // Only securities with an existing series need rebuilding.
        for (Security security : (Collection<Security>)securities) {
            // A security never looked up has no series, and it will be built fresh on demand.
            if (pricesByKey.containsKey(security)) {
                altered.add(security);
            }
        }

        if (altered.isEmpty()) {
            // No cached series is touched, so nothing is rebuilt and no consumer is notified.
            return;
        }

        // Rebuild all fx pairs.
        refreshOfClass(FxPair.class, altered, affected);
        // Primary currencies depend on FX pairs.
        refreshOfClass(PrimaryCurrency.class, altered, affected);
        // Derived currencies depend on primary currencies.
        refreshOfClass(DerivedCurrency.class, altered, affected);
        // Regulars depend on their quote currencies.
        refreshOfClass(RegularSecurity.class, altered, affected);
        // Matched by exact class, so gilts need their own call after regular securities.
        refreshOfClass(UkGiltSecurity.class, altered, affected);

        List<Security> gapFillMarkets = new ArrayList<>();

        // Now notify those that still need gap filling.
        for (Security security : affected) {
            // FX pairs are left out of the gap-fill notification.
            if (!security.isFxPair()) {
                gapFillMarkets.add(security);
            }
        }

        // Consumers receive only the non-FX-pair securities whose series changed.
        infillSets.notifyAdded(gapFillMarkets);
    }

    // Refreshes all records of a given type.
    private void refreshOfClass(Class type, Set altered, Set affected) {
        // Find all series of the given type and rebuild them if dependent.
        for (Security key : new HashSet<>(pricesByKey.keySet())) {
            // Get this class.
            if (key.getClass() != type) {
                // An exact class match, so a subclass is not refreshed with its parent class.
                continue;
            }

            PriceSeries prices = pricesByKey.get(key);

            // Check whether it was changed directly or indirectly.
            if (altered.contains(key)
                || prices.affectsAny(affected)) {
                // The rebuild reads dependencies through seriesFor, which returns series already
                // replaced earlier in this pass.
                PriceSeries replace = buildPrices(key);

                // An unchanged rebuild keeps the old series and is not added to affected, which
                // stops the cascade.
                if (!prices.equals(replace)) {
                    pricesByKey.put(key, replace);
                    affected.add(key);
                }
            }
        }
    }

    // Checks whether a transaction can be involved in price infill.
    public static boolean isInfillable(Transaction transaction) {
        // Transactions tied to a session never feed infill.
        if (transaction.sessionId != null) {
            return false;
        }

        // Only buys and sells are used to infer prices.
        if (transaction.kind != TransactionType.Buy
            && transaction.kind != TransactionType.Sell) {
            return false;
        }

        return true;
    }

    // Adds a consumer of markets that require gap-filling.
    public final void addConsumer(CollectionConsumer consumer) {
        // After each invalidation, consumers receive the changed non-FX-pair securities.
        infillSets.addConsumer(consumer);
    }

    // Removes a consumer.
    public final void removeConsumer(CollectionConsumer consumer) {
        infillSets.removeConsumer(consumer);
    }
}
