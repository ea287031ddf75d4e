/*
 * Turns transaction-level changes into ledger-entry changes. applyChanges takes inserted, updated
 * and deleted transactions, checks updated ones against the entry list stored for them, and
 * appends to changes, which keeps growing across calls because nothing here clears it; the map
 * holds each transaction's latest entry list in insertion order for allTxns and filterEntries.
 */
package stocks2.core.store;

import app.format.EntryGroups;
import app.measure.Pair2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;

/**
 * Remembers the ledger entries last seen for each transaction and collects in changes the entries
 * to add (primaryItems), to value again (secondaryItems) and to remove (tertiaryItems).
 */
public final class TxnDiffTracker {
	
	public final EntryGroups changes = new EntryGroups();
	private final Map<Transaction, List<LedgerEntry>> txnsByKey = new LinkedHashMap<>();

	static {
		Predicate<LedgerEntry> all = a -> true;
	}

	public final void applyChanges(EntryGroups diff) {
		
		if (diff.isEmpty()) {
			return;
		}
		// An inserted transaction that is already tracked is a logic error and throws.
		if (!diff.primaryItems.isEmpty()) for (var f: (List<Transaction>) diff.primaryItems) {
			
			if (txnsByKey.containsKey(f)) {
				throw new IllegalStateException("Logic error for inserted txns !");
			}
			final var items = f.getItems();
			changes.primaryItems.addAll(items);
			txnsByKey.put(f, items);
		}
		if (!diff.secondaryItems.isEmpty()) for (var pr: (List<Pair2>) diff.secondaryItems) {
			
			var txn = (Transaction) pr.second;
			if (!txnsByKey.containsKey(txn)) {
				throw new IllegalStateException("Logic error for updated txns !");
			}
			var nw = txn.getItems();
			var old = txnsByKey.get(txn);
			
			boolean touched;
			// Entry lists differ when their sizes differ, or when any pair at the same position
			// differs in a compared field; old lists of 2 entries and new lists of 3 mark the
			// transaction touched without comparing fields.
			if (old.size() != nw.size()) {
				touched = true;
				
			} else {
				int i = 0;
				while (true) {
					if (i >= old.size()) {
						touched = false;
						break;
					}
					var oldItem = (LedgerEntry) old.get(i);
					var nwItem = (LedgerEntry) nw.get(i);
					
					// All fields but attachment and quantity are compared with !=, so object-typed
					// ones must be the same instance to count as unchanged.
					if (oldItem.subtype != nwItem.subtype ||
							oldItem.instrument != nwItem.instrument ||
							oldItem.account != nwItem.account ||
							oldItem.position != nwItem.position ||
							oldItem.sequenceNo != nwItem.sequenceNo ||
							oldItem.inflow != nwItem.inflow ||
							oldItem.getEffectiveBucket() != nwItem.getEffectiveBucket() ||
							!Objects.equals(oldItem.attachment, nwItem.attachment) ||
							!Objects.equals(oldItem.quantity, nwItem.quantity)) {
						
						touched = true;
						break;
					}
					i++;
				}
			}

			if (touched) {
				// A touched transaction has all its old entries removed and all new ones added,
				// and the new list replaces the stored one.
				changes.tertiaryItems.addAll(old);
				changes.primaryItems.addAll(nw);
				txnsByKey.put(txn, nw);
			} else {
				// The same entries can still be worth something else, e.g. after a price or split
				// flag change, so their figures must be worked out again.
				changes.secondaryItems.addAll(old);
			}
		}
		if (!diff.tertiaryItems.isEmpty()) for (var f: (List<Transaction>) diff.tertiaryItems) {
			
			if (!txnsByKey.containsKey(f)) {
				throw new IllegalStateException("Logic error for deleted txns !");
			}
			var old = txnsByKey.get(f);
			txnsByKey.remove(f);
			changes.tertiaryItems.addAll(old);
		}
	}

	public final Collection<LedgerEntry> allTxns() {
		Collection<LedgerEntry> coll = new ArrayList<>();
		
		for (var ll: txnsByKey.values()) {
			coll.addAll(ll);
		}
		return coll;
	}
	
	public final List filterEntries(Collection coll, Predicate<LedgerEntry> filter) {
		
		final var entries = new ArrayList<LedgerEntry>();
		
		coll.forEach(t -> {
			
			// Every element of coll must be a tracked transaction; an untracked one makes get
			// return null and the loop throw NullPointerException.
			for (var f: txnsByKey.get(t)) {
				if (filter.test(f)) {
					entries.add(f);
				}
			}
		});
		return entries;
	}
}
