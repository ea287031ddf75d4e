package stocks2.core.price;

public final class ScaledPrice extends AdditivePrice {
    // The scaling factor.
    private final double scale;
    // Initialises a new scaling price.
    public ScaledPrice(int date, double scale, double price) {
        // The parent keeps price as the additive amount. The scale is only stored for getScale.
        super(date, 60000, price);

        this.scale = scale;
    }

    // Gets the scaling factor.
    public final double getScale() {
        return scale;
    }
}
