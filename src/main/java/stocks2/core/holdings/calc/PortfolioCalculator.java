/*
 * Replays a position's ledger entries across every slot of the current timeline to build holdings,
 * valuations, inflows, exposure, live periods and returns. calculate first buckets entries by slot
 * and splits each slot into leg groups ordered by LegGroupingKey. It then walks the slots in
 * order, applying each group to the shared HoldingMap, recording inflows and multiplying growth
 * factors, and it closes each slot by repricing and snapshotting every holding. The public fields
 * are valid only after calculate returns; vectors, counters and holdings are not reset on a second
 * call.
 */
package stocks2.core.holdings.calc;

import app.format.DateUtil;
import app.format.StockMath;
import app.format.TimeUtil;
import app.measure.WarnedValue;
import app.vector.TaggedVector;
import app.warning.Warnings;
import app.timeline.Timeline;
import stocks2.common.HoldingKey;
import stocks2.core.PortlyApp;
import stocks2.core.columns.Position;
import stocks2.core.transaction.LedgerEntry;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The main portfolio calculation engine - responsible for translating a list of transactions into a full set of metrics covering every date in the
 * timeline.
 */
public final class PortfolioCalculator {
    private static final Warnings noActivityNote = Warnings.intern("Ignoring daily return value since there was user activity on this day");
    private static final Warnings extremeMoveNote = Warnings.intern("Ignoring extreme daily movement that is likely due to bad price data");

    final TaggedVector dailyInflows = new TaggedVector();
    final TaggedVector dailyValuation = new TaggedVector();
    final TaggedVector effectiveExposure = new TaggedVector();

    /**
     * Each entry records whether any holding had a non-zero quantity at the close of that slot.
     */
    final boolean[] isLive = new boolean[Timeline.getCurrent().count];
    WarnedValue cashAvailable;
    double overdraft;


    /**
     * A chain is a run of slots during which something is held. Chains are numbered from 1 as they
     * start and are renumbered at the end of calculate.
     */
    int maxChainNumber = 0;
    int startOfLatestChain = -1;
    int firstActivity = -1;
    int endOfLatestChain = -1;
    final int[] chainNumbers = new int[Timeline.getCurrent().count];

    final TaggedVector dailyAbsoluteReturns = new TaggedVector();
    final TaggedVector cumulativeAbsoluteReturns = new TaggedVector();
    final TaggedVector growthFactors = new TaggedVector();
    final TaggedVector dailySimpleReturns = new TaggedVector();

    final TaggedVector dailyLogReturns = new TaggedVector();
    final TaggedVector capitalGrowth = new TaggedVector();

    private Position txns;

    final HoldingMap holdings = new HoldingMap();

    public PortfolioCalculator(Position txns) {
        this.txns = txns;
        capitalGrowth.setValue(0, 1.0);  // capital growth starts from a neutral factor
    }

    public final void calculate() {

        int n = Timeline.getCurrent().count;
        // Group by day -> (date, accountId, sequence) -> legs
        Map<Integer, List<LedgerEntry>> dayMapWithUnsortedList = new HashMap<>();
        for (LedgerEntry txn : txns.getLedgerEntries()) {
            // Entries are bucketed by sortOrder, and the slot loop looks buckets up by timeline
            // index, so only entries whose sortOrder equals a slot index are ever applied.
            dayMapWithUnsortedList.computeIfAbsent(txn.sortOrder, k -> new ArrayList<>()).add(txn);
        }

        Map<Integer, List<List<LedgerEntry>>> dayMapWithMixedOrderLegGroupList = new HashMap<>();
        for (Map.Entry<Integer, List<LedgerEntry>> e : dayMapWithUnsortedList.entrySet()) {
            // Split into (date, accountId, sequence) -> legs
            Map<LegGroupingKey, List<LedgerEntry>> groups = new TreeMap<>();
            for (LedgerEntry txn : e.getValue()) {

                LegGroupingKey k = new LegGroupingKey(txn);
                groups.computeIfAbsent(k, j -> new ArrayList<>()).add(txn);
            }
            List<List<LedgerEntry>> legGroupList = new ArrayList<>();
            dayMapWithMixedOrderLegGroupList.put(e.getKey(), legGroupList);
            for (LegGroupingKey i : groups.keySet()) {
                List<LedgerEntry> k = groups.get(i);
                legGroupList.add(k);
            }
        }

        Map<Integer, List<List<LedgerEntry>>> dayMapWithOrderedLegGroupList = dayMapWithMixedOrderLegGroupList;
        // This is the running product of the daily growth factors, written out as capitalGrowth.
        double chainGrowthFactorProduct = 1;


        for (int i = Timeline.beforeStartIndex; i <= n - 1; i++) {
            // Each slot's factor restarts at 1, then is multiplied by every revaluation ratio and
            // passive-growth ratio seen during the slot.
            growthFactors.values[i] = 1.0;
            boolean userActivity = false;
            List<List<LedgerEntry>> legGroupList = dayMapWithOrderedLegGroupList.get(i);
            if (legGroupList != null) {
                for (List<LedgerEntry> legGroup : legGroupList) {
                    double previousValuation = holdings.totalMarketValue().value;

                    LedgerEntry leg = legGroup.getFirst();
                    LocalDateTime dt = TimeUtil.toDateTime(leg.position, leg.sequenceNo);
                    // Existing holdings are repriced at this group's time before the group is
                    // applied, so price moves since the last group count as growth, not as flows.
                    // For example, 1000 becoming 1020 multiplies the factor by 1.02; an unchanged
                    // or previously zero value leaves the factor alone.
                    WarnedValue newValuation = holdings.revalueAll(DateUtil.toDateInt(dt.toLocalDate()), TimeUtil.toHhmmss(dt.toLocalTime()));  // Pre-value any positions based on the current price
                    if (previousValuation != 0 && newValuation.value != previousValuation) {
                        double growthToDate = newValuation.value / previousValuation;
                        Warnings warning = Warnings.merge(growthFactors.warnings[i], newValuation.warning);
                        growthFactors.values[i] *= growthToDate;
                        growthFactors.warnings[i] = warning;
                    }


                    double transferIn = 0.0;
                    for (LedgerEntry txn : legGroup) {
                        transferIn += txn.inflow;
                    }
                    LedgerEntry leg1 = legGroup.getFirst();

                    // Proceeds are computed before the group changes any holding, so they see the
                    // quantities as they stood before the group.
                    double cashProceeds = holdings.computeProceeds(legGroup, leg1.position, leg1.sequenceNo);

                    double marketValue = holdings.totalMarketValue().value;
                    // This is liveness before the group is applied; it is compared with liveness
                    // after settlement to detect a chain starting or ending.
                    final boolean wasLive = holdings.hasAnyHolding();

                    for (LedgerEntry entry : legGroup) {
                        HoldingKey key = HoldingKey.of(entry);

                        Holding h = holdings.get(key);
                        // The first entry for a key creates a CashHolding or SecurityHolding,
                        // chosen by the security's type, and stores it in the map.
                        if (h == null) {
                            if (key.security.isCash()) {
                                h = new CashHolding(key);
                            } else {
                                h = new SecurityHolding(key);
                            }
                            holdings.put(key, h);
                        }

                        h.applyEvent(entry);


                    }

                    newValuation = holdings.revalueAll(leg1.position, leg1.sequenceNo);
                    // Value change not explained by the inflows. Example: market value 1000,
                    // inflow 200 and new value 1210 leave 10. With no cash proceeds, passiveGrowth
                    // becomes 1.01. A zero denominator keeps growth neutral.
                    double passiveTranfser = newValuation.value - marketValue - transferIn;
                    double passiveTransferAsFractionOfFlows = StockMath.zeroIfNearZero(passiveTranfser);


                    double passiveGrowth = 1;  // Neutral growth
                    if (passiveTransferAsFractionOfFlows != 0 && marketValue + cashProceeds != 0) {
                        passiveGrowth = 1.0 + passiveTransferAsFractionOfFlows / (marketValue + cashProceeds);
                    }


                    Warnings w = Warnings.merge(growthFactors.warnings[i], newValuation.warning);
                    growthFactors.values[i] *= passiveGrowth;
                    growthFactors.warnings[i] = w;


                    double cashGain = 0.0;
                    for (Holding h : holdings.values()) {
                        // Cash holdings that the group overdrew are reset to zero, and the cover
                        // counts as an imaginary deposit. A later positive balance repays that
                        // deposit as a negative amount. Counting both as inflows keeps them out of
                        // absolute returns.
                        cashGain += h.settleCash();
                    }
                    dailyInflows.addAt(i, transferIn);
                    dailyInflows.addAt(i, cashGain);

                    boolean isLiveNow = holdings.hasAnyHolding();


                    // Going from empty to holding something opens a new chain that runs to the
                    // timeline end, until a move back to empty closes it at this position.
                    if (isLiveNow && !wasLive) {
                        if (firstActivity == -1) {
                            firstActivity = leg1.position;
                        }
                        startOfLatestChain = leg1.position;
                        endOfLatestChain = Timeline.getCurrent().endDate;
                        maxChainNumber++;
                    } else if (!isLiveNow && wasLive) {
                        endOfLatestChain = leg1.position;
                    }
                    for (LedgerEntry txn : legGroup) {
                        if (!txn.transaction.kind.automatic) {
                            userActivity = true;
                            break;
                        }
                    }
                }
            }
            // This is decided before the end-of-slot repricing, so only the ratios from the slot's
            // groups can set it off.
            boolean showWarningForThisDate = (growthFactors.values[i] != 1.0 && userActivity);
            WarnedValue previousValuation = holdings.totalMarketValue();
            for (Holding h : holdings.values()) {
                // The slot is repriced at its closing quote, and the ratio of the new value to the
                // value just before joins the day's factor below.
                h.setUnitPrice(PortlyApp.getInstance().getModel().priceInfiller.quoteInSlot(h.getKey(), i));
            }

            WarnedValue newValuation = holdings.totalMarketValue();

            for (Holding h : holdings.values()) {
                h.recordDay(i);
            }
            // chainNumbers holds the running chain count on live slots and 0 otherwise; the
            // numbers are reversed after the loop.
            isLive[i] = holdings.hasAnyHolding();
            chainNumbers[i] = isLive[i] ? maxChainNumber : 0;
            dailyValuation.setFrom(i, newValuation);

            // Market value weighted by the absolute exposure factor of each security
            WarnedValue exposure = WarnedValue.ZERO;
            for (Holding h : holdings.values()) {
                // The absolute value of leverage is used, so a value of 500 at a leverage of -2
                // adds 1000 to exposure.
                exposure = exposure.add(h.getMarketValue().multiply(Math.abs(h.getKey().leverage)));
            }
            effectiveExposure.setFrom(i, exposure);

            // This is the value change not explained by inflows. For example, 1000 yesterday, 1300
            // today and 250 of inflows leave 50.
            double abs = dailyValuation.values[i] - dailyValuation.values[i - 1] - dailyInflows.values[i];
            dailyAbsoluteReturns.values[i] = StockMath.zeroIfNearZero(abs);
            dailyAbsoluteReturns.warnings[i] = newValuation.warning;

            double cumulative = cumulativeAbsoluteReturns.values[i - 1] + dailyAbsoluteReturns.values[i];
            cumulativeAbsoluteReturns.setWithWarning(i, cumulative, newValuation.warning);
            // The step is skipped when nothing was held before repricing, which leaves the factor
            // as the groups left it.
            if (previousValuation.value != 0) {
                Warnings warning = Warnings.merge(growthFactors.warnings[i], newValuation.warning);
                double growthToDate = newValuation.value / previousValuation.value;
                growthFactors.values[i] *= growthToDate;
                growthFactors.warnings[i] = warning;
            }
            Warnings growthWarning = growthFactors.warnings[i];
            double dayGrowth = growthFactors.values[i];
            if (Double.isNaN(dayGrowth)) {
                // A NaN would spoil the running product for every later slot, so the calculation
                // stops here.
                throw new RuntimeException("Logic error in RelativeGrowthCalcHelper");
            }
            chainGrowthFactorProduct *= dayGrowth;
            capitalGrowth.setWithWarning(i, chainGrowthFactorProduct, growthWarning);
            if (showWarningForThisDate) {
                dailySimpleReturns.setWithWarning(i, Double.NaN, noActivityNote);
                dailyLogReturns.setWithWarning(i, Double.NaN, noActivityNote);
            } else if (isLive[i] && i != Timeline.beforeStartIndex) {
                // A day factor above 10 or below 0.1, meaning a rise of over 900% or a fall of
                // over 90%, is discarded.
                if (dayGrowth > 10 || dayGrowth < 0.1) {  // Likely to be bad price data - discard
                    dailySimpleReturns.setWithWarning(i, Double.NaN, extremeMoveNote);
                    dailyLogReturns.setWithWarning(i, Double.NaN, extremeMoveNote);
                } else {
                    // These are percent returns: a factor of 1.02 gives a simple return of 2 and a
                    // log return of about 1.98.
                    dailySimpleReturns.setWithWarning(i, (dayGrowth - 1.0) * 100.0, growthWarning);
                    dailyLogReturns.setWithWarning(i, 100.0 * Math.log(dayGrowth), growthWarning);
                }
            } else {
                // This branch is reached for the first slot and for slots with nothing held at the
                // close.
                dailySimpleReturns.setWithWarning(i, Double.NaN, null);
                dailyLogReturns.setWithWarning(i, Double.NaN, null);
            }
        }
        cashAvailable = new WarnedValue(0.0);
        overdraft = 0;
        // Only cash holdings count here. The overdraft is the negated sum of their carried
        // deposits, so 500 of imaginary deposits gives -500.
        for (Holding h : holdings.values()) {
            if (h.getKey().isCash()) {
                cashAvailable = cashAvailable.add(h.getMarketValue());
                overdraft -= h.getCarriedDeposit();
            }
        }
        for (int i = 0; i <= Timeline.getCurrent().count - 1; i++) {
            // The chain numbers are reversed so the latest chain is 1. With 3 chains, slots in
            // chain 3 become 1 and slots in chain 1 become 3; empty slots stay 0.
            chainNumbers[i] = chainNumbers[i] == 0 ? 0 : maxChainNumber + 1 - chainNumbers[i];
        }

    }
}
