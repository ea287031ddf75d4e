/*
 * Keeps an in-memory view of one portfolio's transactions, both stored ones and virtual ones
 * produced by a corporate action model, in step with the shared transaction store, the corporate
 * action store and the price infiller. Every change goes through addTransactionChanges, which
 * updates the maps and tells trade listeners, and then through applyTransactionUpdates, which
 * feeds the diff tracker, tells map views, refreshes the corporate action cache and pulls any
 * virtual transactions the cache now has pending. That pull can re-enter addTransactionChanges, so
 * one change may run several rounds. The store unhooks itself once its last trade listener and
 * last map view are removed.
 */
package stocks2.core.store;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ui.Disposable;
import app.format.EntryGroups;
import log.Log;
import app.measure.Pair2;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.CorporateActionModel;
import stocks2.core.capitalgains.CgtCallback;
import stocks2.core.columns.PositionMapView;
import stocks2.core.currency.Security;
import stocks2.core.hypo.PositionKey;
import stocks2.core.filter.CollectionConsumer;
import stocks2.core.filter.FilteredListener;
import stocks2.core.filter.FilteredPofoListener;
import stocks2.core.filter.ListChangeListener;
import stocks2.core.filter.TradeBatchListener;
import stocks2.core.transaction.Transaction;

public final class PortfolioTransactionStore implements
		Disposable, ListChangeListener, CollectionConsumer<Security>, TradeBatchListener
{
	public final int portfolioId;
	/**
	 * Every transaction of the portfolio keyed by record id, including virtual ones stored under
	 * negative temporary ids.
	 */
	private Map<Integer, Transaction> transactions = new HashMap<>();
	/**
	 * The subset of transactions whose kind is fixed, kept in step on add, update and remove.
	 */
	private Map<Integer, Transaction> fixedTransactions = new HashMap<>();
	public final TxnDiffTracker changeTracker;
	public final CoreData context;
	public CgtCallback cgtCalculation;
	private CorporateActionModel cache;
	private PortfolioTransactionHandler transactionHandler = new PortfolioTransactionHandler();
	private RecordEventHandler recordHandler = new RecordEventHandler();

	/**
	 * Filters the shared transaction list down to this portfolio; it is used both for the initial
	 * load and as the listener registered on the transaction store.
	 */
	private final FilteredPofoListener portfolioLoader = new FilteredPofoListener(this);
	/**
	 * Registered on the corporate action store and built with this store as its target.
	 */
	private final FilteredListener transactionTracker = new FilteredListener(this);

	// Virtual transactions get negative temporary ids counting down from here
	private int nextTempId = -2;

	public PortfolioTransactionStore(
			CoreData context, int pofoId, CorporateActionModel cache,
			CgtCallback cgtCalculation, boolean registerTransactions)
	{
		this.portfolioId = pofoId;
		this.context = context;
		this.cache = cache;
		// The cache is given its owning store before anything is loaded into it.
		cache.setPortfolio(this);

		changeTracker = new TxnDiffTracker();
		this.cgtCalculation = cgtCalculation;

		portfolioLoader.byPofo(pofoId);

		// With registerTransactions the loader also drops pending entries; the corporate action
		// tracker drops them in every case.
		if (registerTransactions)
		{
			portfolioLoader.excludePending();
		}

		transactionTracker.excludePending();
		// During the initial load both maps are filled directly without notifications, since the
		// handlers were just created and have no consumers yet.
		List<Transaction> records = portfolioLoader.filterList(context.transactions.entries());

		for (Transaction txn : records)
		{
			transactions.put(txn.recordId, txn);
			if (txn.kind.fixed)
			{
				fixedTransactions.put(txn.recordId, txn);
			}
		}

		// All loaded transactions go to the tracker as additions, and the tracker's full result
		// seeds the cache before virtual transactions are pulled.
		changeTracker.applyChanges(new EntryGroups(transactions.values(), null, null));
		this.cache.addObjects(changeTracker.allTxns());
		syncVirtualTransactions();

		// Listeners are attached only after the initial state is built, so later events apply on
		// top of it.
		context.transactions.addListener(portfolioLoader);
		context.corpActionStore.addListener(transactionTracker);
		context.priceInfiller.addConsumer(this);

		// The CGT calculation is updated last, once the maps and the cache are filled.
		cgtCalculation.update(this);
	}

	/**
	 * Each callback places the batch in the matching slot of an EntryGroups: additions first,
	 * updates second, removals third.
	 */
	@Override
	public final void onTradesAdded(Collection records)
	{
		addTransactionChanges(new EntryGroups(records, null, null));
	}

	@Override
	public final void onTradesChanged(Collection updates)
	{
		addTransactionChanges(new EntryGroups(null, updates, null));
	}

	@Override
	public final void onTradesRemoved(Collection deletes)
	{
		addTransactionChanges(new EntryGroups(null, null, deletes));
	}

	/**
	 * A read-only view over the live map, not a snapshot, so it reflects later changes.
	 */
	public final Collection<Transaction> getTransactions()
	{
		return Collections.unmodifiableCollection(transactions.values());
	}

	/**
	 * Validates and stores a batch, notifies trade listeners for each non-empty group, then hands
	 * the batch to applyTransactionUpdates. A wrong portfolio id or a missing timeline index
	 * throws IllegalStateException; items before the failing one are already in the maps and that
	 * group's notification is never sent.
	 */
	private void addTransactionChanges(EntryGroups records)
	{
		if (records.isEmpty())
		{
			return;
		}

		if (!records.primaryItems.isEmpty())
		{
			for (Transaction txn : (List<Transaction>) records.primaryItems)
			{
				if (txn.groupId != portfolioId)
				{
					throw new IllegalStateException("Critical logic error detected - bad pofo ID");
				}

				// -987654321 marks a transaction without a timeline index
				if (txn.getDateIndex() == -987654321)
				{
					throw new IllegalStateException("Critical logic error detected - missing timeline index");
				}

				transactions.put(txn.recordId, txn);
				if (txn.kind.fixed)
				{
					fixedTransactions.put(txn.recordId, txn);
				}
			}

			// Trade listeners receive the raw added transactions before the tracker sees them.
			transactionHandler.notifyAdded(records.primaryItems);
		}

		if (!records.secondaryItems.isEmpty())
		{
			// Updates are validated and the fixed subset follows any change of kind. Their map
			// entries stay under the same record ids.
			for (Pair2<Transaction, Transaction> tv : (List<Pair2<Transaction, Transaction>>) records.secondaryItems)
			{
				if (tv.second.groupId != portfolioId)
				{
					throw new IllegalStateException("Critical logic error detected - bad pofo ID");
				}

				if (tv.second.getDateIndex() == -987654321)
				{
					throw new IllegalStateException("Critical logic error detected - missing timeline index");
				}

				if (tv.second.kind.fixed)
				{
					fixedTransactions.put(tv.second.recordId, tv.second);
				}
				else
				{
					fixedTransactions.remove(tv.second.recordId);
				}
			}

			transactionHandler.notifyChanged(records.secondaryItems);
		}

		if (!records.tertiaryItems.isEmpty())
		{
			// Removed transactions are checked only for their portfolio id; their timeline index
			// is not inspected.
			for (Transaction txn : (List<Transaction>) records.tertiaryItems)
			{
				if (txn.groupId != portfolioId)
				{
					throw new IllegalStateException("Critical logic error detected - bad pofo ID");
				}

				transactions.remove(txn.recordId);
				if (txn.kind.fixed)
				{
					fixedTransactions.remove(txn.recordId);
				}
			}

			transactionHandler.notifyRemoved(records.tertiaryItems);
		}

		applyTransactionUpdates(records);
	}

	/**
	 * The tracker's shared changes group is cleared first so it holds only what this batch
	 * produces. Each non-empty group goes to map views, then the cache is refreshed and given the
	 * same diff, then pending virtual transactions are pulled.
	 */
	private void applyTransactionUpdates(EntryGroups records)
	{
		EntryGroups changes = changeTracker.changes;
		changes.clear();

		changeTracker.applyChanges(records);

		if (!changes.primaryItems.isEmpty())
		{
			recordHandler.notifyAdded(changes.primaryItems);
		}

		if (!changes.secondaryItems.isEmpty())
		{
			recordHandler.notifyChanged(changes.secondaryItems);
		}

		if (!changes.tertiaryItems.isEmpty())
		{
			recordHandler.notifyRemoved(changes.tertiaryItems);
		}

		cache.clearAndRefresh();

		cache.applyChanges(changes.primaryItems, changes.secondaryItems, changes.tertiaryItems);

		// This can recurse into addTransactionChanges and back here, clearing the shared changes
		// object again, so the emptiness check below sees what the last nested round left.
		syncVirtualTransactions();

		// The CGT calculation is cleared only when the tracker reported a change.
		if (!changes.isEmpty())
		{
			cgtCalculation.clear();
		}
	}

	/**
	 * Runs whatever the cache reports as pending through addTransactionChanges; the recursion
	 * through applyTransactionUpdates ends only when the cache reports nothing pending.
	 */
	private void syncVirtualTransactions()
	{
		Log.blankLine();
		Log.blankLine();
		Log.blankLine();

		if (cache.pending.isEmpty())
		{
			Log.blankLine();
			return;
		}

		Log.blankLine();
		String inserted = "   " + cache.pending.primaryItems.size() + " inserted VTs";

		Log.blankLine();
		String updated = "   " + cache.pending.secondaryItems.size() + " updated VTs";

		Log.blankLine();
		String deleted = "   " + cache.pending.tertiaryItems.size() + " deleted VTs";

		Log.blankLine();

		// Each new virtual transaction gets a fresh date index, so it passes the timeline check,
		// and a negative temporary id: the first gets -2, the next -3.
		for (Transaction txn : (List<Transaction>) cache.pending.primaryItems)
		{
			txn.refreshDateIndex();
			txn.recordId = nextTempId();
			transactions.put(txn.recordId, txn);
		}

		// Updated virtual transactions keep their id and only refresh their date index.
		for (Pair2<Transaction, Transaction> tv : (List<Pair2<Transaction, Transaction>>) cache.pending.secondaryItems)
		{
			tv.second.refreshDateIndex();
		}

		addTransactionChanges(cache.pending);
	}

	/**
	 * Any corporate action event drops the cache's rows for the affected securities and re-derives
	 * virtual transactions; for changes, the new value of each pair is used.
	 */
	@Override
	public final void onItemsAdded(Collection corpActions)
	{
		removeByIds(corpActions);
	}

	@Override
	public final void onItemsChanged(Collection selectedTxns)
	{
		var ids = Pair2.secondValues(selectedTxns);
		removeByIds(ids);
	}

	@Override
	public final void onItemsRemoved(Collection corpActions)
	{
		removeByIds(corpActions);
	}

	/**
	 * Collects the distinct securities of the given corporate actions, resets the cache, marks the
	 * rows whose model belongs to one of them, then syncs virtual transactions. An empty
	 * collection still resets the cache and syncs.
	 */
	private void removeByIds(Collection<CorporateAction> ids)
	{
		var deletedSecurities = ids.stream()
				.map(model -> model.getSecurity())
				.collect(Collectors.toSet());

		cache.clearAndRefresh();

		cache.markMatching(row
				-> deletedSecurities.contains(row.getModel().security));

		syncVirtualTransactions();
	}

	/**
	 * For edited securities, the cache is reset and rows matching any of them are marked, then
	 * every stored transaction applicable to an edited security is reported as updated.
	 */
	@Override
	public final void consume(Collection<Security> editedSecurities)
	{
		cache.clearAndRefresh();

		cache.markMatching(row -> row.matchesAny(editedSecurities));
		syncVirtualTransactions();

		// Report the regular transactions of the edited securities as updated

		var affected = new LinkedHashSet<Pair2<Transaction, Transaction>>();

		for (Security security : editedSecurities)
		{
			for (Transaction txn : getTransactions())
			{
				if (txn.isApplicableTo(security))
				{
					// Each transaction is wrapped as a one-value pair, and the LinkedHashSet keeps
					// discovery order.
					affected.add(new Pair2<>(txn));
				}
			}
		}

		// These updates bypass addTransactionChanges, so trade listeners are not told and no
		// validation runs; only the tracker, map views, cache and CGT state see them.
		applyTransactionUpdates(new EntryGroups(null, affected, null));
	}

	/**
	 * Undoes the constructor's three registrations and releases the CGT calculation.
	 */
	@Override
	public final void onDispose()
	{
		String info = "cleanUpNow(): I am unhooking PortfolioTransactionStore("
				+ portfolioId + ") from its upstreams";

		Log.blankLine();
		context.transactions.removeListener(portfolioLoader);
		context.corpActionStore.removeListener(transactionTracker);
		context.priceInfiller.removeConsumer(this);

		cgtCalculation.onDispose();
	}

	@Override
	public final String toString()
	{
		return "PortfolioTransactionStore(ID " + portfolioId + ")";
	}

	/**
	 * Changing the selection can change which virtual transactions the cache holds, so a sync
	 * follows.
	 */
	public final void selectKey(PositionKey posKey)
	{
		cache.setSelection(posKey);
		syncVirtualTransactions();
	}

	public final void addTradeListener(TradeBatchListener listener)
	{
		transactionHandler.addConsumer(listener);
	}

	/**
	 * Removing the last consumer from both handlers disposes the store.
	 */
	public final void removeTradeListener(TradeBatchListener listener)
	{
		transactionHandler.removeConsumer(listener);
		cleanUpIfEmpty();
	}

	public final void addMapView(PositionMapView listener)
	{
		recordHandler.addConsumer(listener);
	}

	public final void removeMapView(PositionMapView listener)
	{
		recordHandler.removeConsumer(listener);
		cleanUpIfEmpty();
	}

	/**
	 * Called only from the remove methods, so a store that never had a listener stays hooked until
	 * one is added and then removed.
	 */
	private void cleanUpIfEmpty()
	{
		if (transactionHandler.getConsumers().isEmpty()
				&& recordHandler.getConsumers().isEmpty())
		{
			onDispose();
		}
	}

	/**
	 * Returns the map's live values view, unlike getTransactions, which wraps its view as
	 * unmodifiable.
	 */
	public final Collection<Transaction> getFixedTransactions()
	{
		return fixedTransactions.values();
	}

	/**
	 * Post-decrement returns the current value and then lowers the counter by one.
	 */
	public final int nextTempId()
	{
		return nextTempId--;
	}
}
