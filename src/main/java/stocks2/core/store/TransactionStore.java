/*
 * Stores transaction records under the "txn" table. Inserts are capped by the transaction size
 * limit. After inserts, updates and session detachment, an optional listener hears about the
 * earliest session-free transaction when it predates the current timeline, and inserted and
 * updated transactions refresh their date indexes. Deleting by portfolio removes that portfolio's
 * transactions in memory and in the database and notifies removal listeners.
 */
package stocks2.core.store;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import app.db.DbRecord;
import app.db.Statements;
import app.format.StockMath;
import app.measure.Pair2;
import app.timeline.Timeline;
import app.ui.edit.EditMode;
import stocks2.core.SizeLimits;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.Transaction2;

public final class TransactionStore extends DataStore<Transaction>
{
	/**
	 * Optional; when it is null, no earliest-date notification is made.
	 */
	public BiConsumer<EditMode, Transaction> transactionListener;

	public TransactionStore(CoreData context, boolean persist)
	{
		super("txn", context, persist, new TransactionEventHandler());
	}

	@Override
	protected final void prepareInsert(Collection<Transaction> records)
	{
		if (!SizeLimits.instance.fitsTransactions(records.size()))
		{
			throw new RuntimeException("Failed to add " + StockMath.pluralize(records.size(), "transaction"));
		}

		super.prepareInsert(records);
	}

	@Override
	protected final void afterInsert(Collection<Transaction> records)
	{
		// The listener runs before the date indexes are refreshed, and notifyChange compares date
		// keys, not indexes.
		super.afterInsert(records);
		notifyChange(EditMode.Add, records);

		for (Transaction txn : records)
		{
			txn.refreshDateIndex();
		}
	}

	@Override
	protected final void afterUpdate(Collection<Pair2<Transaction, Transaction>> records)
	{
		super.afterUpdate(records);
		// For updates, only the new value of each pair is considered.
		notifyChange(EditMode.Edit, Pair2.secondValues(records));

		for (Pair2<Transaction, Transaction> tv : records)
		{
			tv.second.refreshDateIndex();
		}
	}

	/**
	 * Returns the smallest date key among all stored transactions, or Integer.MAX_VALUE when the
	 * store is empty.
	 */
	public final int getEarliestIndex()
	{
		int date = Integer.MAX_VALUE;

		for (Transaction txn : items.values())
		{
			if (txn.getDateKey() < date)
			{
				date = txn.getDateKey();
			}
		}

		return date;
	}

	public final void removeForPortfolio(int pofoId)
	{
		List<DbRecord> deleted = new ArrayList<>();

		// Iterates over a copy so that entries can be removed from items inside the loop.
		for (Transaction txn : new ArrayList<>(items.values()))
		{
			if (txn.groupId == pofoId)
			{
				deleted.add(txn);
				items.remove(txn.recordId);
			}
		}

		if (persist)
		{
			// The number of in-memory matches is passed as the expected row count.
			Statements.executeExpecting("delete from txn where portfolio_id = ?",
				ps -> ps.setInt(1, pofoId), deleted.size());
		}

		// Listeners are notified even when no transaction matched.
		listener.notifyRemoved(deleted);
	}

	@Override
	public final void detachUuid(UUID uuid)
	{
		// The uuid's transactions are captured before the base call and then reported as
		// additions.
		List<Transaction> txnsForUuid = itemsFor(uuid);
		super.detachUuid(uuid);

		notifyChange(EditMode.Add, txnsForUuid);
	}

	/**
	 * For date keys 20, 10 (with a session id) and 15, the earliest session-free transaction is
	 * the one at 15, and it is reported only if 15 is before the timeline start.
	 */
	private void notifyChange(EditMode operation, Collection<Transaction> records)
	{
		// Reports the earliest transaction without a session id,
		// but only when it lies before the current timeline's start.

		if (transactionListener == null || records.isEmpty())
		{
			return;
		}

		Transaction earliest = null;

		for (Transaction txn : records)
		{
			if ((txn.sessionId == null) && (earliest == null
					|| txn.getDateKey() < earliest.getDateKey()))
			{
				earliest = txn;
			}
		}

		if (earliest != null && earliest.getDateKey() < Timeline.getCurrent().startDate)
		{
			transactionListener.accept(operation, earliest);
		}
	}

	// Factory
	@Override
	public final SessionTransaction createEntry(CoreData context, ResultSet row) throws SQLException
	{
		return Transaction2.fromResultSet(context, row);
	}
}
