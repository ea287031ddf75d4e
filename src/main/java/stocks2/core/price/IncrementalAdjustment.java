package stocks2.core.price;

/**
 * Adjustment prices carry no warning. Subclasses define how adjust transforms a price.
 */
public abstract class IncrementalAdjustment extends MarketPrice {
    // Initialises the adjustment price instance.
    public IncrementalAdjustment(double price, int date, int time) {
        // No warning provided.
        super(PriceType.IncrementalAdjustment, date, time, price, null);
    }

    // Applies the adjustment to a number.
    public abstract double adjust(double price);
}
