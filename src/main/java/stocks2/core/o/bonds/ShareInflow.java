package stocks2.core.o.bonds;

import java.math.BigDecimal;
import java.util.List;

import stocks2.core.actions.DistributionAction;
import stocks2.core.currency.Currency2;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.records.corporate.CorporateAction;

/**
 * The receiving side of a distribution paid in shares: the new shares arrive on the payment date,
 * carrying the value that left the held security.
 */
public abstract class ShareInflow extends CorporateAction {

    /**
     * value is in the base currency.
     */
    protected ShareInflow(DistributionAction template, BigDecimal shares, BigDecimal newShares, BigDecimal value) {
        super(template, shares);
        this.security = template.sourceSecurity;
        this.quantity = newShares;
        this.consideration = value;
        this.currency = Currency2.baseCurrency;
        this.dateKey = template.getDateOverride();
    }

    @Override
    public void addTo(List<LedgerEntry> entries) {
        var leg = securityLeg();
        leg.inflow = consideration.doubleValue();
        entries.add(leg);
    }
}
