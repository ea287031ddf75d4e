/*
 * Holds one row of the pofo table with its name, notes, test flag, dividend mode and creation date
 * and time, and writes it back with insert or update. A new instance is stamped with the current
 * date and time, and the ResultSet constructor reads the same columns that insert writes. Edits
 * work on copies: getEntity returns duplicate, which copies every field through copyFieldsFrom.
 */
package stocks2.core.portfolio;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

import app.db.DbRecord;
import app.db.Statements;
import app.format.DateUtil;
import app.format.TimeUtil;
import stocks2.core.PortlyApp;
import stocks2.core.hypo.DividendMode;
import stocks2.core.model.SessionTransaction;
import stocks2.core.transaction.Transaction;

/**
 * A row of the pofo table. Transactions belong to it through their groupId.
 */
public final class Portfolio extends SessionTransaction
{
	/**
	 * The hypothetical portfolios that hold one unit of each security, one per dividend mode. They
	 * are never stored, and their negative ids keep them apart from stored rows and from -1, the
	 * id of a portfolio not yet inserted.
	 */
	public static final Portfolio HYPO_IGNORE = new Portfolio(-2, "Hypothetical (ignore dividends)", DividendMode.Ignore);
	public static final Portfolio HYPO_COLLECT = new Portfolio(-3, "Hypothetical (collect dividends)", DividendMode.Collect);
	public static final Portfolio HYPO_REINVEST = new Portfolio(-4, "Hypothetical (reinvest dividends)", DividendMode.Reinvest);

	public String name = "New portfolio";
	public String notes = "";
	public boolean testOnly = false;
	public DividendMode diviMode = DividendMode.Collect;
	public int createdYyyymmdd;
	public int createdHhmmss;

	public Portfolio()
	{
		super("pofo");
		// Taken once so the date and the time come from the same instant.
		var now = LocalDateTime.now();
		createdYyyymmdd = DateUtil.toDateInt(now.toLocalDate());
		createdHhmmss = TimeUtil.toHhmmss(now.toLocalTime());
	}

	private Portfolio(int id, String name, DividendMode mode)
	{
		// Runs the public constructor first for the table name and creation stamp, then overrides
		// the id, name and mode.
		this();
		recordId = id;
		this.name = name;
		diviMode = mode;
	}

	public Portfolio(ResultSet rs) throws SQLException
	{
		super("pofo", rs);
		name = rs.getString("name");
		notes = rs.getString("notes");
		testOnly = rs.getBoolean("test_only");
		// The column holds the mode's ordinal, as insert and update write it, so allModes() has to
		// list the modes in ordinal order for this index to give back the same mode.
		diviMode = DividendMode.allModes()[rs.getInt("divi_mode")];
		createdYyyymmdd = rs.getInt("yyyymmdd");
		createdHhmmss = rs.getInt("hhmmss");
	}

	public final boolean containsTransactions()
	{
		// Scans every transaction in the model and stops at the first whose groupId is this id;
		// false when none match.
		for (Transaction txn : PortlyApp.getInstance().getModel().transactions.entries())
		{
			if (txn.groupId == recordId)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The copy keeps recordId, so it can replace this portfolio in an update.
	 */
	public final Portfolio duplicate()
	{
		// The creation stamp set by this constructor is overwritten by copyFieldsFrom, so the copy
		// keeps the source's stamp.
		var p = new Portfolio();
		p.copyFieldsFrom(this);
		return p;
	}

	@Override
	public final SessionTransaction copyFieldsFrom(DbRecord source)
	{
		super.copyFieldsFrom(source);
		var p = (Portfolio) source;
		name = p.name;
		notes = p.notes;
		testOnly = p.testOnly;
		diviMode = p.diviMode;
		createdYyyymmdd = p.createdYyyymmdd;
		createdHhmmss = p.createdHhmmss;
		return this;
	}

	@Override
	public final void insert(Connection conn) throws SQLException
	{
		Statements.executeOn(conn, "insert into pofo (id, name, notes, test_only, divi_mode, yyyymmdd, hhmmss) values (?, ?, ?, ?, ?, ?, ?)", ps ->
		{
			ps.setInt(1, recordId);
			ps.setString(2, name);
			ps.setString(3, notes);
			ps.setBoolean(4, testOnly);
			ps.setInt(5, diviMode.ordinal());
			ps.setInt(6, createdYyyymmdd);
			ps.setInt(7, createdHhmmss);
		});
	}

	@Override
	public final void update(Connection conn) throws SQLException
	{
		Statements.executeOn(conn, "update pofo set name = ?, notes = ?, test_only = ?, divi_mode = ?, yyyymmdd = ?, hhmmss = ? where id = ?", ps ->
		{
			ps.setString(1, name);
			ps.setString(2, notes);
			ps.setBoolean(3, testOnly);
			ps.setInt(4, diviMode.ordinal());
			ps.setInt(5, createdYyyymmdd);
			ps.setInt(6, createdHhmmss);
			// The id is bound last because it fills the where clause, the seventh placeholder.
			ps.setInt(7, recordId);
		});
	}

	@Override
	public final SessionTransaction getEntity()
	{
		return duplicate();
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
