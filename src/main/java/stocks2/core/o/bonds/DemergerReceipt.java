package stocks2.core.o.bonds;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.demerger.Demerger;
import stocks2.core.transaction.TransactionType;

/**
 * The shares received in a demerger.
 */
public final class DemergerReceipt extends ShareInflow {

    /**
     * The fraction of the parent's cost that passes to the new shares, from the template.
     */
    public BigDecimal costBasis;

    public DemergerReceipt(Demerger template, BigDecimal shares, BigDecimal newShares, BigDecimal value) {
        super(template, shares, newShares, value);
        this.kind = TransactionType.DemergerReceipt;
        this.costBasis = template.proportion;
    }

    @Override
    public String describe() {
        return "Received " + Formats.decimalFlexible.formatValue(quantity) + " shares of " + security.shortName
                + " demerged from " + template.getSecurity().shortName;
    }
}
