/*
 * Base for cash-only records with no security and no quantity. Each one books a single cash leg
 * and, as a side effect of addTo, stores its current value in amount.
 */
package stocks2.core.o.trades;

import java.math.BigDecimal;
import java.util.List;

import stocks2.core.currency.Currency2;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.Transaction2;

public abstract class BaseTransaction extends Transaction2 {

    public BigDecimal amount;

    public BaseTransaction() {
        consideration = BigDecimal.ZERO;
        currency = Currency2.baseCurrency;
    }

    @Override
    public final void copyFrom(Transaction t) {
        account1 = t.getFromAccount();
    }

    @Override
    public void addTo(List<LedgerEntry> entries) {
        // Refreshed from valueOn, at this record's own date and sequence, each time entries are
        // built.
        amount = valueOn(dateKey, sequenceNo);
        entries.add(cashLeg());
    }

    @Override
    public final boolean allowsSecurity() {
        return false;
    }

    @Override
    public final boolean allowsQuantity() {
        return false;
    }
}
