package stocks2.core.price;

import app.warning.Warnings;

// A price observation.
public abstract class BasePrice extends MarketPrice {
    // Initialises the price.
    BasePrice(PriceType priceType, int date, int time, double price, Warnings warnings) {
        super(priceType, date, time, price, warnings);
    }

    // Gets the priority used when conflicting prices are found.
    public int getAdjustmentFactor() {
        // This is the lowest priority. Subclasses return higher values to win conflicts in
        // DailyPriceHolder.addPrice.
        return 0;
    }
}
