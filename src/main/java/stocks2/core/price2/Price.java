package stocks2.core.price2;

/**
 * One stored closing price. Immutable: a change is a new Price carrying the state that says how
 * PriceHistory.update writes it.
 */
public final class Price {

    public final int dateKey;
    public final double closePrice;
    /** Edited by hand, so merges of downloaded prices leave it alone. */
    public final boolean flagged;
    public final PriceState source;

    public Price(int dateKey, double closePrice, boolean flagged, PriceState source) {
        this.dateKey = dateKey;
        this.closePrice = closePrice;
        this.flagged = flagged;
        this.source = source;
    }

    public Price(Price price, PriceState source) {
        this(price.dateKey, price.closePrice, price.flagged, source);
    }

    @Override
    public String toString() {
        return dateKey + " " + closePrice + (flagged ? " (edited)" : "");
    }
}
