package stocks2.core.o.bonds;

import java.math.BigDecimal;
import java.util.List;

import stocks2.core.actions.DistributionAction;
import stocks2.core.currency.Currency2;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.records.corporate.CorporateAction;

/**
 * The held security's side of a distribution paid in shares: on the action date the value of the
 * new shares leaves the holding, whose quantity stays the same.
 */
public abstract class ShareOutflow extends CorporateAction {

    /**
     * When the new shares are delivered.
     */
    public int exDate;

    /**
     * The number of new shares.
     */
    public BigDecimal newShares;

    /**
     * value is in the base currency.
     */
    protected ShareOutflow(DistributionAction template, BigDecimal shares, BigDecimal newShares, BigDecimal value) {
        super(template, shares);
        this.quantity = BigDecimal.ZERO;
        this.newShares = newShares;
        this.consideration = value;
        this.currency = Currency2.baseCurrency;
        this.exDate = template.getDateOverride();
    }

    @Override
    public void addTo(List<LedgerEntry> entries) {
        var leg = securityLeg();
        leg.inflow = -consideration.doubleValue();
        entries.add(leg);
    }
}
