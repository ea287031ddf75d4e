package stocks2.core.columns;

import java.util.Collection;
import java.util.Set;

import stocks2.core.PortlyApp;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.transaction.LedgerEntry;

/**
 * A whole portfolio as one position. Opening a portfolio builds its store, so that waits until a
 * command first reads the entries (a context menu makes one per selected portfolio).
 */
public final class DeferredPosition extends Position
{
	private final Portfolio source;
	private PositionMapView view;

	public DeferredPosition(Portfolio portfolio)
	{
		super(portfolio, null);
		this.source = portfolio;
	}

	@Override
	public PositionMapView getPortfolio()
	{
		load();
		return view;
	}

	@Override
	public Set<LedgerEntry> getChildren()
	{
		load();
		return super.getChildren();
	}

	@Override
	public Collection<LedgerEntry> getLedgerEntries()
	{
		return getChildren();
	}

	private void load()
	{
		if (view != null)
			return;

		view = new PositionMap(PortlyApp.getInstance().getModel().openTimeline(source.recordId), entry -> source);
		setChildren(view.tradeLedger.changeTracker.allTxns());
	}
}
