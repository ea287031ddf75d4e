/*
 * Builds an intraday price from a distribution's rate, converted from the distribution's currency
 * into the requested one at the action's override date and time. Its warning names both
 * securities.
 */
package stocks2.core.price;

import app.format.Formats;
import app.warning.Warnings;
import stocks2.core.actions.DistributionAction;
import stocks2.core.currency.Currency2;
import stocks2.util.ActionLabels;

// A price inferred from a stock distribution.
public final class DistributionInferredPrice extends TimedPrice {
    // The distribution action.
    private final DistributionAction distribution;

    // Initialises an implied price.
    DistributionInferredPrice(
            DistributionAction distribution,
            Currency2 convertTo) {
        super(
                distribution.getDateOverride(),
                distribution.time,
                ActionLabels.convert(
                        distribution.rate.doubleValue(),
                        distribution.currency,
                        convertTo,
                        distribution.getDateOverride(),
                        distribution.time),
                Warnings.intern(
                    "Price of "
                    + distribution.sourceSecurity.shortName
                    + " was inferred from a stock distribution by "
                    + distribution.getSecurity().shortName
                    + " on " + Formats.formatDateInt(distribution.getDateOverride())));

        // Kept only so getAdjustmentFactor can read the record ID.
        this.distribution = distribution;
    }

    @Override
    public final int getAdjustmentFactor() {
        // Record ID 42 gives 100000042, which is above any TransactionInferredPrice with a record
        // ID below 100000000, so addPrice prefers this price on a same-time conflict.
        return 100_000_000 + distribution.recordId;
    }
}
