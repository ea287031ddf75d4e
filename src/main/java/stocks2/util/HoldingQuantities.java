package stocks2.util;

import java.math.BigDecimal;
import java.util.Collection;

import app.group.Member;
import stocks2.common.HoldingKey;
import stocks2.core.currency.Security;
import stocks2.core.transaction.LedgerEntry;

/**
 * The ledger entries of one holding, from which its quantity at any moment is summed.
 */
public class HoldingQuantities extends Member {

    public HoldingQuantities(HoldingKey key) {
        super(key);
    }

    public HoldingKey getModel() {
        return (HoldingKey) getKey();
    }

    public boolean matchesAny(Collection<Security> securities) {
        return securities.contains(getModel().security);
    }

    /**
     * The quantity held just before the given moment: entries at exactly that date and time are
     * left out, so an event's own legs are not counted twice.
     */
    public BigDecimal quantityAt(int date, int time) {
        BigDecimal total = BigDecimal.ZERO;
        for (LedgerEntry entry : getChildren()) {
            if (entry.position < date || (entry.position == date && entry.sequenceNo < time))
                total = total.add(entry.quantity);
        }
        return total;
    }

    /** Nothing is cached: quantityAt sums the children each time. */
    @Override
    protected void onCommit() {
    }
}
