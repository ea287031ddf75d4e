/*
 * Holds one price history per non-currency security, keyed by security id, under the "price"
 * table. Loading reads rows sorted by security so consecutive rows fill the same history, then
 * lets each history update its latest value. Clearing or removing a security's prices also deletes
 * its rows when persisting.
 */
package stocks2.core.store;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import app.db.Statements;
import app.measure.Pair2;
import stocks2.core.currency.Security;
import stocks2.core.model.SessionTransaction;
import stocks2.core.price2.PriceHistory;
import stocks2.download.DownloadManager;

public final class PriceStore extends DataStore<PriceHistory>
{
	// History of the security whose rows are currently being read
	private PriceHistory currentPrice;

	public PriceStore(CoreData context, boolean persist)
	{
		super("price", context, persist, new PriceEventHandler());
	}

	// Rows are grouped by security so each history is looked up once per run
	@Override
	protected final String selectQuery()
	{
		return super.selectQuery() + " order by security_id";
	}

	@Override
	public final void loadFromDb(Connection connection) throws SQLException
	{
		super.loadFromDb(connection);

		// Reports 60% progress after the rows are read and before latest values are computed.
		DownloadManager.instance.publishProgress(0.60);

		for (PriceHistory history : entries())
		{
			history.updateLatest();
		}
	}

	@Override
	protected final boolean readRow(ResultSet row) throws SQLException
	{
		int securityId = row.getInt("security_id");

		// The security lookup runs only when the id changes between rows, so rows for ids 5, 5, 9
		// cause two lookups. An unknown id throws and stops the load.
		if (currentPrice == null || currentPrice.security.recordId != securityId)
		{
			var security = (Security) core.currencyStore.findById(securityId);

			if (security == null)
			{
				throw new RuntimeException("Invalid security_id detected : " + securityId);
			}

			currentPrice = priceFor(security);
		}

		currentPrice.readRow(row);
		return true;
	}

	/**
	 * Creates and stores an empty history on first request, so this never returns null; currencies
	 * throw instead.
	 */
	public final PriceHistory priceFor(Security security)
	{
		// Securities reporting isCurrency are rejected here.
		if (security.isCurrency())
		{
			throw new RuntimeException(
					"You shouldn't be setting prices for currency objects directly !");
		}

		return items.computeIfAbsent(security.recordId, k -> new PriceHistory(security));
	}

	/**
	 * Database rows are deleted in every case; the in-memory history is cleared, announced as a
	 * one-value change pair and followed by a full refresh only if it already exists.
	 */
	public final void applyPriceChange(Security security)
	{
		deletePriceRow(security);

		if (items.containsKey(security.recordId))
		{
			PriceHistory price = items.get(security.recordId);
			price.clear();

			listener.notifyChanged(Collections.singleton(new Pair2<>(price)));

			core.refresher.refreshAll();
		}
	}

	/**
	 * Drops both the stored rows and the in-memory history, and notifies no listener.
	 */
	public final void removePrice(Security security)
	{
		deletePriceRow(security);
		items.remove(security.recordId);
	}

	private void deletePriceRow(Security security)
	{
		// Without persistence nothing is written.
		if (persist)
		{
			Statements.executeExpecting(
					"delete from price where security_id = ?",
					ps -> ps.setInt(1, security.recordId),
					Statements.anyRowCount);
		}
	}

	// Factory
	@Override
	public final SessionTransaction createEntry(CoreData context, ResultSet row)
	{
		// Price rows are turned into histories by readRow; this factory only throws.
		throw new RuntimeException("Not required");
	}
}
