/*
 * Holds the portfolio's holdings by key and computes totals over them. It can sum market values,
 * reprice every holding for one moment, work out cash proceeds for a group of ledger entries, and
 * tell whether any position is non-empty. Each holding's value uses its last set unit price, so
 * revalueAll must run before totals mean anything for a given moment.
 */
package stocks2.core.holdings.calc;

import app.measure.WarnedValue;
import stocks2.common.HoldingKey;
import stocks2.core.PortlyApp;
import stocks2.core.transaction.LedgerEntry;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Inherits {@link HashMap} and provides a few aggregate query functions
 */
public final class HoldingMap extends HashMap<HoldingKey, Holding> {
    public final WarnedValue totalMarketValue() {
        WarnedValue total = WarnedValue.ZERO;
        for (Holding h : values()) {
            total = total.add(h.getMarketValue());
        }
        return total;
    }

    final WarnedValue revalueAll(int date, int timeUSET) {
        for (Holding h : values()) {
            h.setUnitPrice(PortlyApp.getInstance().getModel().priceInfiller.quoteAt(h.getKey(), date, timeUSET));
        }
        return totalMarketValue();
    }

    final double computeProceeds(Collection<LedgerEntry> txns, int position, int sequenceNo) {
        // Several legs can share one parent, and the set makes each parent's quantity count only
        // once in the per-key sum.
        Set<LedgerEntry> parents = new HashSet<>();
        Map<HoldingKey, Double> cumQuantities = new HashMap<>();
        for (LedgerEntry t : txns) {
            LedgerEntry p = t.parent;
            if (p != null && !parents.contains(p)) {
                cumQuantities.merge(HoldingKey.of(p), p.quantity.doubleValue(), Double::sum);
                parents.add(p);
            }
        }
        double cashGains = 0;
        for (Map.Entry<HoldingKey, Double> dd : cumQuantities.entrySet()) {
            // The summed parent quantity is negated, so a parent quantity of -150 becomes 150 to
            // sell.
            dd.setValue(-dd.getValue());
            Holding h = get(dd.getKey());
            // Without a current holding for the key, the sell proceeds are computed as for cash
            if (h == null) {
                // This temporary holding is not stored in the map. With zero quantity, a
                // CashHolding treats the whole amount as excess and returns all of it converted to
                // the base currency.
                h = new CashHolding(dd.getKey());
            }
            double proceeds = h.cashProceeds(dd.getValue(), position, sequenceNo);
            cashGains += proceeds;
        }
        return cashGains;
    }

    public final int countHeld() {
        int n = 0;
        for (Holding h : values()) {
            if (h.hasQuantity()) {
                n++;
            }
        }
        return n;
    }


    public final boolean hasAnyHolding() {
        for (Holding h : values()) {
            if (h.hasQuantity()) {
                return true;
            }
        }
        return false;
    }
}
