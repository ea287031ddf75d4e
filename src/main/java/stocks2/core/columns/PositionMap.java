package stocks2.core.columns;

import java.util.function.Function;

import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.LedgerEntry;

/**
 * Positions keyed by whatever the group function makes of each ledger entry.
 */
public final class PositionMap extends PositionMapView
{
	private final Function<LedgerEntry, ?> groupFunction;

	public PositionMap(PortfolioTransactionStore store, Function<LedgerEntry, ?> groupFunction)
	{
		super(store);
		this.groupFunction = groupFunction;
	}

	@Override
	protected Object keyOf(Object entry)
	{
		return groupFunction.apply((LedgerEntry) entry);
	}
}
