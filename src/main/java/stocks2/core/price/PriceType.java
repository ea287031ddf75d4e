package stocks2.core.price;

/**
 * How the price was generated
 */
public enum PriceType {
    // a closing price
    ClosePrice(true),
    // a price implied during the day
    ImpliedIntradayPrice(true),
    // a default unit price, used where no market price is known
    DefaultUnitPrice(false),
    // a price with an adjustment applied after a corp action occurs,
    AdjustedPriceFollowingCorpAction(false),
    // an adjustment still to be applied to the previous price
    IncrementalAdjustment(false);

    // whether this is an actual market price
    final boolean isMarket;

    /**
     * Only ClosePrice and ImpliedIntradayPrice count as market prices; firstMarketDate looks for
     * these.
     */
    PriceType(boolean isMarket) {
        this.isMarket = isMarket;
    }
}
