package stocks2.core.holdings;

import java.util.ArrayList;
import java.util.Collection;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Security;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;

/**
 * Holdings of one instrument in one account, grouped by effective bucket,
 * taking into account only the entries up to the given position and sequence number,
 * other than those of the reference transaction.
 */
public final class TaxLotEntries extends HoldingsBase {
    /**
     * Skips the reference transaction's entries and keeps only the given account and instrument,
     * compared by identity. At maxPosition, sequence numbers up to maxSequenceNo inclusive are
     * kept. For example, with 100 and 5, (100,5) and (99,9) are kept but (100,6) is dropped.
     */
    public TaxLotEntries(PortfolioTransactionStore store, int maxPosition,
                         int maxSequenceNo, Transaction referenceTransaction,
                         Account account, Security instrument)
    {
        Collection<LedgerEntry> entries = new ArrayList<>();
        for (LedgerEntry entry: store.changeTracker.allTxns()) {
            if (entry.transaction == referenceTransaction) continue;
            if (entry.account != account) continue;
            if (entry.instrument != instrument) continue;
            if (entry.getPosition() > maxPosition) continue;
            if (entry.getPosition() == maxPosition)
                if (entry.sequenceNo > maxSequenceNo) continue;
            entries.add(entry);
        }
        addObjects(entries);
    }

    /**
     * Groups by effective bucket, so each bucket gets its own total.
     */
    @Override
    protected final Object keyOf(Object entry) {
        return ((LedgerEntry) entry).getEffectiveBucket();
    }
}
