package stocks2.core.price;

// An instance of an additive price.
public class AdditivePrice extends IncrementalAdjustment {
    // Initialises the price instance.
    public AdditivePrice(int date, int time, double adjustment) {
        super(adjustment, date, time);
    }

    // Applies the adjustment.
    @Override
    public final double adjust(double price) {
        // Adds the stored amount to the price, so 10.0 with an adjustment of 0.5 gives 10.5.
        return price + super.price;
    }
}
