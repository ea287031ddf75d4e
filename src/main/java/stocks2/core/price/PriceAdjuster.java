package stocks2.core.price;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.price2.Price;
import stocks2.core.price2.PriceState;
import stocks2.core.store.CoreData;

/**
 * Applies corp action-driven price adjustments to a price series
 */
public final class PriceAdjuster {

    private final CoreData history;
    private final Security market;

    PriceAdjuster(CoreData history, RegularSecurity market) {
        this.history = history;
        this.market = market;
    }

    /**
     * Returns copies of the source prices with the market's enabled corp actions applied.
     */
    final Collection adjustPrices(Collection source) {
        // enabled corporate actions that the market has undergone
        List<FlaggedAction> actions = new ArrayList<>();
        // Only FlaggedActions with enabled set are used; any other corporate action is ignored.
        for(CorporateAction value : (List<CorporateAction>) history.corpActionStore.entriesFor(market)) {
            if(value instanceof FlaggedAction && ((FlaggedAction) value).enabled) {
                actions.add((FlaggedAction) value);
            }
        }
        // Sorted oldest first and then reversed, so newer actions scale the history before older
        // ones. The price found before an older distribution already includes every newer
        // adjustment.
        actions.sort(CorporateAction.chronologicalOrder);
        // most recent actions must have prices updated first
        Collections.reverse(actions);
        // nothing to adjust
        if(actions.isEmpty()) {
            // With no actions, the source collection itself is returned rather than a copy.
            return source;
        }
        // copy the source prices
        List<Price> adjusted = new ArrayList<>();
        // Null entries are dropped from the copy.
        for(Price p : (Collection<Price>) source) {
            if(p != null) {
                adjusted.add(new Price(p, PriceState.NoChange));
            }
        }
        // The search for the price before an action relies on this ascending date order.
        adjusted.sort(Comparator.comparing(price -> price.dateKey));
        // just apply any adjustments to the existing prices
        for(FlaggedAction a : actions) {
            double multiplier = 1d;
            MarketPrice event = a.createEvent();
            // A ratio of 2 gives a multiplier of 0.5, so every earlier price is halved.
            if(event instanceof RatioAdjustment) {
                // simply multiply all prices up to this point by the multiplier
                multiplier = 1 / event.price;
            } else if(event instanceof AdditivePrice) {
                // the last price before the action, only if some price falls on or after it
                int offset = -1;
                // Finds the first price on or after the action date and takes the one before it.
                // Offset stays -1 when no price falls on or after the date, or when the very first
                // price already does.
                for(int i = 0; i < adjusted.size(); i++) {
                    if(adjusted.get(i).dateKey >= a.date) {
                        offset = i - 1;
                        break;
                    }
                }
                // scale by (price before distribution - distribution) / price before distribution
                if(offset != -1 && event.price != 0d) {
                    double primePrice = adjusted.get(offset).closePrice;
                    // This is (P - D) / P. For example, a price of 10 before a distribution of 1
                    // gives 0.9.
                    multiplier = 1 / (1 + (event.price / (primePrice - event.price)));
                }
            }
            // Only prices dated strictly before the action are scaled; prices on or after the
            // action date stay unchanged.
            if(multiplier != 1d) {
                for(int i = 0; i < adjusted.size(); i++) {
                    Price old = adjusted.get(i);
                    if(old.dateKey < a.date) {
                        // The flagged value is kept on the replacement price.
                        adjusted.set(i, new Price(old.dateKey, old.closePrice * multiplier, old.flagged, PriceState.NoChange));
                    }
                }
            }
        }

        // Returns new Price objects in ascending date order.
        return adjusted;
    }

}
