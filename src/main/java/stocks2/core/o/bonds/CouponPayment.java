/*
 * A bond coupon: a DividendTransaction of type Coupon whose amount is the rate times the holding.
 * Voiding it produces a BondCouponOverride copy with sign -1 and a recordId of -1, and the coupon
 * gives no ex-dividend description.
 */
package stocks2.core.o.bonds;

import java.math.BigDecimal;

import stocks2.core.dividend.CashDividendRounding;
import stocks2.core.gilt.UkGiltBehaviour;
import stocks2.core.transaction.TransactionType;

public class CouponPayment extends DividendTransaction {

    public CouponPayment(
            boolean perShare, UkGiltBehaviour giltBehaviour,
            BigDecimal rate, BigDecimal shares, CashDividendRounding roundingMode,
            int exDate, int date) {
        super(BondPaymentType.Coupon, perShare, giltBehaviour, shares, rate, roundingMode, "coupon payment", exDate, date);
        kind = TransactionType.BondCoupon;
    }

    public CouponPayment() {
        // No-argument form reached through BondCouponOverride's constructor, which sets kind
        // itself. Here kind is left unset.
        super(BondPaymentType.Coupon, "coupon payment");
    }

    @Override
    public DividendTransaction createVoided() {
        var override = new BondCouponOverride();
        override.copyFromBond(this);
        override.sign = -1;
        // A new record: the copy took this coupon's id with its fields.
        override.recordId = -1;
        return override;
    }

    @Override
    protected String exDividendDescription() {
        // Returning null leaves the ex-date leg that addTo builds without a label.
        return null;
    }
}
