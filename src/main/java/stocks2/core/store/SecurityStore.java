/*
 * Stores security records under the "security" table and loads them in three passes over the same
 * query, so every primary currency is in the map before any derived currency is read, and both
 * come before all other securities. It also looks up securities by short name, optionally scoped
 * to a session id, and removes currency pairs together with their prices.
 */
package stocks2.core.store;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import app.db.DbRecord;
import app.db.Statements;
import app.format.StockMath;
import stocks2.core.SizeLimits;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.FxPair;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.model.SessionTransaction;

public final class SecurityStore extends DataStore<Security>
{
	/**
	 * Records which pass loadFromDb is running; readRow consults it to skip rows that belong to
	 * other groups.
	 */
	private SecurityGroup securityGroup;

	public SecurityStore(CoreData context, boolean persist)
	{
		super("security", context, persist, new SecurityEventHandler());
	}

	@Override
	public final void loadFromDb(Connection connection) throws SQLException
	{
		// Three passes: primary currencies, then derived currencies, then everything else

		securityGroup = SecurityGroup.PrimaryCurrencies;
		super.loadFromDb(connection);

		securityGroup = SecurityGroup.DerivedCurrencies;
		super.loadFromDb(connection);

		securityGroup = SecurityGroup.EverythingElse;
		super.loadFromDb(connection);
	}

	/**
	 * Returns false to skip a row outside the current pass. Each accepted row is built by
	 * Security.load with the core data, stored, and raises nextId past the highest id seen: ids 3
	 * and 7 leave nextId at 8.
	 */
	@Override
	protected final boolean readRow(ResultSet row) throws SQLException
	{
		if (securityGroup == SecurityGroup.PrimaryCurrencies)
		{
			if (row.getInt("type") != SecurityType.PrimaryCurrency.ordinal())
			{
				return false;
			}
		}
		else if (securityGroup == SecurityGroup.DerivedCurrencies)
		{
			if (row.getInt("type") != SecurityType.DerivedCurrency.ordinal())
			{
				return false;
			}
		}
		else
		{
			if (row.getInt("type") == SecurityType.PrimaryCurrency.ordinal()
					|| row.getInt("type") == SecurityType.DerivedCurrency.ordinal())
			{
				return false;
			}
		}

		var security = Security.load(core, row);
		items.put(security.recordId, security);
		nextId = Math.max(nextId, security.recordId + 1);
		return true;
	}

	@Override
	protected final void prepareInsert(Collection<Security> records)
	{
		// The size of the whole batch is checked before the base insert runs; a refused batch
		// throws.
		if (!SizeLimits.instance.fitsSecurities(records.size()))
		{
			throw new RuntimeException("Failed to add " + StockMath.pluralize(records.size(),
					"security", "securities"));
		}

		super.prepareInsert(records);
	}

	/**
	 * Only securities without a session id match; the first match in the map's iteration order
	 * wins, and null is returned when none matches.
	 */
	public final Security findByName(String name)
	{
		for (Security s : items.values())
		{
			if (s.sessionId == null && s.shortName.equals(name))
			{
				return s;
			}
		}

		return null;
	}

	public final Currency2 findCurrencyByName(String name)
	{
		var security = findByName(name);

		// Returns null when no name matches. A match that fails isCurrency throws instead.
		if (security != null && !security.isCurrency())
		{
			throw new RuntimeException("Logic error. Found an existing security called [" + name
					+ "], but it is not a currency !");
		}

		return (Currency2) security;
	}

	/**
	 * Accepts securities with no session id or with the given one, so when both kinds share the
	 * name, which one is returned depends on iteration order.
	 */
	public final Security findByNameAndUuid(String name, UUID uuid)
	{
		for (Security s : items.values())
		{
			if ((s.sessionId == null || s.sessionId.equals(uuid)) && s.shortName.equals(name))
			{
				return s;
			}
		}

		return null;
	}

	/**
	 * Returns the entries whose benchmark flag is set, as an unmodifiable list from Stream.toList.
	 */
	public final List<Security> listActive()
	{
		return entries().stream().filter(s -> s.benchmark).toList();
	}

	/**
	 * Deletes each pair's row when persisting, then drops it from the map and removes its price
	 * history, which also deletes its price rows when persisting.
	 */
	public final void removeAll(Collection<FxPair> securities)
	{
		if (persist)
		{
			Statements.applyToAll(securities, DbRecord.deleteAction);
		}

		for (FxPair fx : securities)
		{
			items.remove(fx.recordId);
			core.priceStore.removePrice(fx);
		}
	}

	// Factory
	@Override
	public final SessionTransaction createEntry(CoreData context, ResultSet row)
	{
		// Rows are built by Security.load in readRow; this factory only throws.
		throw new IllegalStateException();
	}
}
