/*
 * Lists the three rounding choices for cash dividend payments, each shown by its label.
 */
package stocks2.core.dividend;

/** How a fractional cash payment is rounded. */
public enum CashDividendRounding {
    AlwaysRoundDown ("Always round down"),
    AlwaysRoundUp ("Always round up"),
    NearestNumber ("Round to closest number");

    /**
     * Keeps declaration order; CashDividend stores ordinals as indexes into this array.
     */
    public static CashDividendRounding[] copyValues() {
        return values().clone();
    }

    private String label;

    @Override
    public final String toString() {
        return this.label;
    }

    CashDividendRounding (String label) {
        this.label = label;
    }
}
