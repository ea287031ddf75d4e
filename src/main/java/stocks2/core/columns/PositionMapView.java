package stocks2.core.columns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import app.group.MemberGroups;
import app.measure.WarnedValue;
import stocks2.core.filter.BatchListener;
import stocks2.core.filter.BulkListener;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.LedgerEntry;

/**
 * The ledger entries of one portfolio store that pass the filter, grouped into Positions. Any
 * change in the store regroups them all into the same Position per key: the listeners hear of a
 * key's position coming when the key is new, of it going when the key has no entries left, and of
 * the rest changing.
 */
public abstract class PositionMapView extends MemberGroups<PositionMapView, Object, Position> implements BulkListener
{
	public final PortfolioTransactionStore tradeLedger;
	public final PositionListenerDispatcher listeners = new PositionListenerDispatcher();

	public String name;
	public Predicate<LedgerEntry> filter = entry -> true;

	protected PositionMapView(PortfolioTransactionStore tradeLedger)
	{
		this.tradeLedger = tradeLedger;
	}

	public Collection<Position> getPositions()
	{
		return nodesByKey.values();
	}

	/** The entries of all the positions. */
	public Collection<LedgerEntry> getEntries()
	{
		List<LedgerEntry> entries = new ArrayList<>();
		for (Position position : getPositions())
			entries.addAll(position.getChildren());
		return entries;
	}

	public void addListener(BatchListener listener)
	{
		listeners.addConsumer(listener);
	}

	public void removeListener(BatchListener listener)
	{
		listeners.removeConsumer(listener);
	}

	public void setObserver(BatchListener listener)
	{
		addListener(listener);
	}

	/** Lets the store's changes reach this view, and tells the observer of the regrouped positions. */
	public void filterByPortfolio(BatchListener observer)
	{
		setObserver(observer);
		tradeLedger.addMapView(this);
	}

	/** Undoes filterByPortfolio, releasing the view from its store and the observer. */
	public void filterByDependency(BatchListener observer)
	{
		removeListener(observer);
		tradeLedger.removeMapView(this);
	}

	public void rebuildGroups()
	{
		List<Position> old = new ArrayList<>(getPositions());
		for (Position position : old)
			position.getChildren().clear();

		List<LedgerEntry> entries = new ArrayList<>();
		for (LedgerEntry entry : (Collection<LedgerEntry>) tradeLedger.changeTracker.allTxns())
			if (filter.test(entry))
				entries.add(entry);
		addObjects(entries);
		getPositions().removeIf(position -> position.getChildren().isEmpty());
		updateShares();

		List<Position> removed = new ArrayList<>(old);
		removed.removeAll(getPositions());
		List<Position> added = new ArrayList<>(getPositions());
		added.removeAll(old);
		List<Position> changed = new ArrayList<>(old);
		changed.retainAll(getPositions());

		listeners.notifyRemoved(removed);
		listeners.notifyAdded(added);
		if (!changed.isEmpty())
			listeners.broadcastChanged(changed);
	}

	/** Each position's percentage of the total valuation (weight) and of the total exposure (gain). */
	private void updateShares()
	{
		double totalValue = 0;
		double totalExposure = 0;
		for (Position position : getPositions())
		{
			totalValue += position.getPriceSnapshot().value;
			totalExposure += position.getEffectiveExposure().last().value;
		}
		for (Position position : getPositions())
		{
			WarnedValue value = position.getPriceSnapshot();
			WarnedValue exposure = position.getEffectiveExposure().last();
			position.weight = totalValue == 0 ? 0 : value.value * 100 / totalValue;
			position.gain = totalExposure == 0 ? 0 : exposure.value * 100 / totalExposure;
		}
	}

	@Override
	protected Position createGroup(Object key)
	{
		return new Position(key, this);
	}

	@Override
	public void onInserted(Collection added)
	{
		rebuildGroups();
	}

	@Override
	public void onUpdated(Collection changed)
	{
		rebuildGroups();
	}

	@Override
	public void onDeleted(Collection removed)
	{
		rebuildGroups();
	}
}
