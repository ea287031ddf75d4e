/*
 * Group member holding the summed quantity of its child ledger entries; onCommit recomputes the
 * total field, which HoldingsBase.amountFor reads.
 */
package stocks2.core.holdings;

import app.group.Member;
import java.math.BigDecimal;
import stocks2.core.transaction.LedgerEntry;

/**
 * Sum of the quantities of the grouped ledger entries.
 */
public final class HoldingTotal extends Member {
    public BigDecimal total;

    public HoldingTotal(Object key) {
        super(key);
    }

    @Override
    protected final void onCommit() {
        // Starting from ZERO gives 0 for an empty group; quantities 1.50 and 2.50 sum to 4.00,
        // stored as 4.
        BigDecimal total = BigDecimal.ZERO;
        for (LedgerEntry entry: getChildren()) {
            total = total.add(entry.quantity);
        }
        this.total = total.stripTrailingZeros();
    }

    @Override
    public final Object getKey() {
        return super.getKey();
    }

}
