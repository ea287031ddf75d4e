/*
 * Groups the store's filtered ledger entries into one position per instrument. It joins the
 * store's map views as soon as it is built, so callers only need to rebuild it and look positions
 * up.
 */
package stocks2.core.columns;

import stocks2.core.currency.Security;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.LedgerEntry;

/**
 * One position per security of a hypothetical portfolio.
 */
public final class HypoPositionMap extends PositionMapView
{
	public HypoPositionMap(PortfolioTransactionStore store)
	{
		super(store);
		tradeLedger.addMapView(this);
	}

	public void rebuild()
	{
		rebuildGroups();
	}

	public Position get(Security security)
	{
		return getGroup(security);
	}

	@Override
	protected Object keyOf(Object entry)
	{
		return ((LedgerEntry) entry).instrument;
	}
}
