/*
 * Builds instrument-keyed holding totals, either from a given collection filtered by a predicate
 * or from a store's tracked entries narrowed to one account and a cutoff, leaving out one
 * transaction. Each constructor collects its entries first and passes them to addObjects once, and
 * keyOf then files each entry under its instrument.
 */
package stocks2.core.holdings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;
import stocks2.core.accounts.Account;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;

/**
 * Holdings per instrument of a filtered set of ledger entries.
 */
public final class PredicateEntries extends HoldingsBase {

    public PredicateEntries(Collection<LedgerEntry> entries, Predicate<LedgerEntry> predicate) {
        Collection<LedgerEntry> filtered = new ArrayList<>();
        for (LedgerEntry entry: entries)
            if (predicate.test(entry))
                filtered.add(entry);
        addObjects(filtered);
    }

    public PredicateEntries(PortfolioTransactionStore store, int maxPosition,
                            int maxSequenceNo, Transaction referenceTransaction,
                            Account account)
    {
        Collection<LedgerEntry> entries = new ArrayList<>();
        for (LedgerEntry entry: store.changeTracker.allTxns()) {
            if (entry.transaction == referenceTransaction) continue;
            if (entry.account != account) continue;
            // The cutoff is ordered by position, then sequenceNo: with maxPosition 10 and
            // maxSequenceNo 3, entries at 10/3 and 9/99 are kept, while 10/4 and 11/0 are dropped.
            if (entry.getPosition() > maxPosition) continue;
            if (entry.getPosition() == maxPosition)
                if (entry.sequenceNo > maxSequenceNo) continue;
            entries.add(entry);
        }
        addObjects(entries);
    }

    @Override
    protected final Object keyOf(Object entry) {
        return ((LedgerEntry) entry).instrument;
    }
}
