/*
 * Records a stock split for one holding as a corporate-action transaction whose quantity is the
 * change in shares, while quantityHeld keeps the holding it was applied to. Its ledger leg carries
 * the security but no inflow, so only the share count moves.
 */
package stocks2.core.o.bonds;

import java.math.BigDecimal;
import java.util.List;

import app.format.Formats;
import app.format.SplitRatio;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.TransactionType;
import stocks2.core.transaction.records.corporate.CorporateAction;

/**
 * A stock split: the holding changes by quantity, with no value moving.
 */
public class Split extends CorporateAction {

    public SplitRatio splitRatio;

    public Split(StockSplit template, BigDecimal shares, BigDecimal change) {
        super(template, shares);
        this.kind = TransactionType.Split;
        // Replaces the holding that super stored in quantity; quantityHeld still has it, and
        // describe shows both.
        this.quantity = change;
        this.splitRatio = template.ratio;
    }

    @Override
    public void addTo(List<LedgerEntry> entries) {
        var leg = securityLeg();
        leg.inflow = 0;
        entries.add(leg);
    }

    @Override
    public String describe() {
        return "Stock split (" + splitRatio.describe() + "), holding of " + Formats.decimalFlexible.formatValue(quantityHeld)
                + " changed by " + Formats.decimalFlexible.formatValue(quantity);
    }
}
