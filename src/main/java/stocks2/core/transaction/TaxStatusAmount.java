package stocks2.core.transaction;

import java.math.BigDecimal;

import app.format.NullableValues;
import stocks2.gui.dialogs.AccruedInterestType;

/**
 * Tells you how any accrued interest is treated, together with its amount.
 */
public final class TaxStatusAmount {

    public AccruedInterestType treatment = AccruedInterestType.NotApplicable;

    /**
     * The accrued interest (null if N/A)
     */
    public BigDecimal amount = null;

    public TaxStatusAmount() {
        super();
    }

    /**
     * Copies both fields; BigDecimal is immutable, so sharing the amount reference is enough.
     */
    public TaxStatusAmount(TaxStatusAmount copy) {
        super();
        treatment = copy.treatment;
        amount = copy.amount;
    }

    /**
     * NotApplicable gives just the treatment ordinal, any other treatment appends "|" and the
     * amount, so reordering AccruedInterestType changes every key.
     */
    public final String toKey() {
        String base = NullableValues.formatInteger(treatment.ordinal());
        if (treatment == AccruedInterestType.NotApplicable) {
            return base;
        }
        return base + "|" + NullableValues.formatDecimal(amount);
    }

}
