package stocks2.core.o.bonds;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.currency.Currency2;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.transaction.TransactionType;
import stocks2.core.transaction.records.corporate.CorporateAction;

/**
 * Disposes of the fraction of a share left by a split, booked like a sale of that fraction for
 * its cash equivalent.
 */
public final class SplitAdjustment extends CorporateAction {

    /**
     * The value of the fraction at the split price (negative, like the fraction).
     */
    public double priceBasis;

    /**
     * Whether the cash counts as large, making this a disposal for capital gains.
     */
    public boolean roundUp;

    public SplitAdjustment(StockSplit template, BigDecimal shares, BigDecimal fraction, double priceBasis,
                           double value, boolean large) {
        super(template, shares);
        this.kind = TransactionType.SplitAdjustment;
        this.quantity = fraction;
        this.priceBasis = priceBasis;
        // The cash equivalent received (0 when none is paid), in the base currency.
        this.consideration = BigDecimal.valueOf(value);
        this.currency = Currency2.baseCurrency;
        this.roundUp = large;
    }

    @Override
    public String describe() {
        return "Adjustment of " + Formats.decimalFlexible.formatValue(quantity) + " fractional shares after the split, "
                + (roundUp ? "large" : "small") + " cash equivalent of " + consideration.toPlainString();
    }
}
