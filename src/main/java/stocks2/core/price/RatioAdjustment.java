package stocks2.core.price;

/**
 * A price adjustment that multiplies the previous price by a ratio.
 **/
public final class RatioAdjustment extends IncrementalAdjustment {

    /**
     * The ratio is stored as the price field; note that the super constructor takes it first.
     */
    public RatioAdjustment(int date, int time, double ratio) {
        super(ratio, date, time);
    }

    /**
     * Applies the ratio to an existing price
     *
     * @param currentPrice the existing price
     */
    @Override
    public final double adjust(double currentPrice) {
        // A ratio of 0.5 turns a price of 10 into 5.
        return currentPrice * price;
    }


}
