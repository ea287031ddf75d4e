/*
 * Close price entry stamped at time 240000.
 */
package stocks2.core.price;

import app.warning.Warnings;
import stocks2.core.price2.Price;

// A close price entry.
public final class ClosePriceEntry extends BasePrice {
    private ClosePriceEntry(int date, double price, Warnings warnings) {
        super(PriceType.ClosePrice, date, 240000, price, null);
    }

    /**
     * With invert set, the price is the reciprocal: a close of 4.0 becomes 0.25.
     */
    ClosePriceEntry(Price price, boolean invert) {
        this(
            price.dateKey,
            invert ? 1d / price.closePrice : price.closePrice,
            null);
    }

    /**
     * Integer.MAX_VALUE lets addPrice replace a conflicting same-time price with this one, and no
     * other price ever replaces it.
     */
    @Override
    public final int getAdjustmentFactor() {
        return Integer.MAX_VALUE;
    }
}
