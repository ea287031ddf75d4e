/*
 * Records shares received as an in-specie dividend, using ShareInflow to put the new shares and
 * their value on a single security leg.
 */
package stocks2.core.o.bonds;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.dividend.InSpecieDividend;
import stocks2.core.transaction.TransactionType;

/**
 * The shares received as an in-specie dividend.
 */
public final class InSpecieDividendReceipt extends ShareInflow {

    public InSpecieDividendReceipt(InSpecieDividend template, BigDecimal shares, BigDecimal newShares, BigDecimal value) {
        super(template, shares, newShares, value);
        this.kind = TransactionType.InSpecieDiviReceipt;
    }

    @Override
    public String describe() {
        // security is the template's sourceSecurity, set by ShareInflow, while
        // template.getSecurity() names the template's own security as the origin.
        return "Received " + Formats.decimalFlexible.formatValue(quantity) + " shares of " + security.shortName
                + " as an in-specie dividend from " + template.getSecurity().shortName;
    }
}
