package stocks2.core.price2;

/**
 * A price as a row of the price table.
 */
public final class PriceRow {

    public final Price price;

    public PriceRow(Price price) {
        this.price = price;
    }

    /** The date key, which the "Date" column shows. */
    public Integer getShares() {
        return price.dateKey;
    }

    public Double getPrice() {
        return price.closePrice;
    }

    public String getFlaggedText() {
        return price.flagged ? "Yes" : "No";
    }
}
