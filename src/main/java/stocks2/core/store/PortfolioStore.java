/*
 * Stores portfolio records under the "pofo" table name through DataStore, and adds three built-in
 * hypothetical portfolios that lookups resolve by id without consulting the stored records.
 * Deleting a portfolio also removes its transactions from the transaction store, but only after
 * the user confirms. Inserts are refused when the batch would exceed the portfolio size limit.
 */
package stocks2.core.store;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import app.format.StockMath;
import app.ui.dialog2.MessageDialog;
import stocks2.core.SizeLimits;
import stocks2.core.model.SessionTransaction;
import stocks2.core.portfolio.Portfolio;

public final class PortfolioStore extends DataStore<Portfolio>
{
	public PortfolioStore(CoreData context, boolean persist)
	{
		super("pofo", context, persist, new PortfolioEventHandler());
	}

	/**
	 * Returns false, with nothing deleted, when the user declines; a portfolio without
	 * transactions is deleted without asking.
	 */
	public final boolean deletePortfolio(Portfolio pofo, MessageDialog md)
	{
		// Delete all the transactions first
		if (pofo.containsTransactions())
		{
			String info = "If you proceed, this operation will delete the entire portfolio "
					+ "including all the transactions it contains. It cannot be undone. "
					+ "Are you sure you want to proceed ?";

			if (!StockMath.showConfirmation(md, info))
			{
				return false;
			}

			core.transactions.removeForPortfolio(pofo.recordId);
		}

		deleteOne(pofo);
		return true;
	}

	public final Portfolio lookupPortfolio(Integer id)
	{
		// The built-in portfolios are matched before the stored ones, so these ids resolve whether
		// or not the underlying store holds them.
		if (id == Portfolio.HYPO_IGNORE.recordId)
		{
			return Portfolio.HYPO_IGNORE;
		}

		if (id == Portfolio.HYPO_COLLECT.recordId)
		{
			return Portfolio.HYPO_COLLECT;
		}

		if (id == Portfolio.HYPO_REINVEST.recordId)
		{
			return Portfolio.HYPO_REINVEST;
		}

		return (Portfolio) super.findById(id);
	}

	/**
	 * Routes the base lookup through lookupPortfolio so every findById caller also gets the
	 * built-in portfolios; lookupPortfolio calls super.findById, so there is no loop.
	 */
	@Override
	public final Portfolio findById(Integer id)
	{
		return lookupPortfolio(id);
	}

	// Factory
	@Override
	public final SessionTransaction createEntry(CoreData context, ResultSet row) throws SQLException
	{
		return new Portfolio(row);
	}

	@Override
	protected final void prepareInsert(Collection<Portfolio> records)
	{
		// The size of the whole batch is checked before any row is inserted; a refused batch
		// throws and nothing reaches the base insert.
		if (!SizeLimits.instance.fitsPortfolios(records.size()))
		{
			throw new RuntimeException("Failed to add " + StockMath.pluralize(records.size(), "portfolio"));
		}

		super.prepareInsert(records);
	}
}
