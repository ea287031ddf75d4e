/*
 * Holds one account row and maps it to and from the account table. It is built empty for a new
 * account or from a query row, where its tags are resolved through the tag store. insert and
 * update write the same columns, with the type stored as its ordinal and each tag as its recordId.
 * Copies carry every field, tags included, and onLoad throws when any transaction in the given
 * data uses this instance as its from or to account.
 */
package stocks2.core.accounts;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import app.db.DbRecord;
import app.db.Statements;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.tags.Tag;
import stocks2.core.transaction.Transaction;
import stocks2.util.ActionLabels;

/**
 * A row of the account table: where holdings and cash are kept, such as a broker account.
 */
public final class Account extends SessionTransaction
{
	public String name = "";
	public AccountType type = AccountType.GIA;
	public boolean closed = false;
	public Tag accountTag1 = Tag.none;
	public Tag accountTag2 = Tag.none;
	public Tag accountTag3 = Tag.none;

	public Account()
	{
		super("account");
	}

	public Account(CoreData core, ResultSet rs) throws SQLException
	{
		super("account", rs);
		name = rs.getString("name");
		// The ordinal read here must match the one written by insert and update: a stored 2
		// becomes SIPP, and a value past the last constant throws.
		type = AccountType.values()[rs.getInt("type")];
		closed = rs.getBoolean("closed");
		// Each of the three lookups gets the same label, such as account [Broker].
		String label = "account [" + name + "]";
		accountTag1 = core.tagStore.findTag(rs.getInt("tag1"), label);
		accountTag2 = core.tagStore.findTag(rs.getInt("tag2"), label);
		accountTag3 = core.tagStore.findTag(rs.getInt("tag3"), label);
	}

	/**
	 * The copy keeps recordId, so it still refers to the same row.
	 */
	public final Account copy()
	{
		var a = new Account();
		// The tags are assigned by reference, so the copy shares its Tag objects with the
		// original.
		a.copyFieldsFrom(this);
		return a;
	}

	@Override
	public final SessionTransaction copyFieldsFrom(DbRecord source)
	{
		super.copyFieldsFrom(source);
		// The cast throws for any source that is not an Account.
		var a = (Account) source;
		name = a.name;
		type = a.type;
		closed = a.closed;
		accountTag1 = a.accountTag1;
		accountTag2 = a.accountTag2;
		accountTag3 = a.accountTag3;
		return this;
	}

	@Override
	public final void insert(Connection conn) throws SQLException
	{
		// The id is written from recordId rather than left for SQLite to choose.
		Statements.executeOn(conn, "insert into account (id, name, type, closed, tag1, tag2, tag3) values (?, ?, ?, ?, ?, ?, ?)", ps ->
		{
			ps.setInt(1, recordId);
			ps.setString(2, name);
			ps.setInt(3, type.ordinal());
			ps.setBoolean(4, closed);
			// With no tag chosen, Tag.none's recordId is stored.
			ps.setInt(5, accountTag1.recordId);
			ps.setInt(6, accountTag2.recordId);
			ps.setInt(7, accountTag3.recordId);
		});
	}

	@Override
	public final void update(Connection conn) throws SQLException
	{
		Statements.executeOn(conn, "update account set name = ?, type = ?, closed = ?, tag1 = ?, tag2 = ?, tag3 = ? where id = ?", ps ->
		{
			ps.setString(1, name);
			ps.setInt(2, type.ordinal());
			ps.setBoolean(3, closed);
			ps.setInt(4, accountTag1.recordId);
			ps.setInt(5, accountTag2.recordId);
			ps.setInt(6, accountTag3.recordId);
			// recordId binds last because it fills the where clause, not a column being set.
			ps.setInt(7, recordId);
		});
	}

	/**
	 * Refuses the delete while a transaction uses this account: a transaction left without its
	 * account stops the data from loading at the next start.
	 */
	@Override
	public final void onLoad(CoreData core)
	{
		for (Transaction txn : core.transactions.entries())
		{
			// The test is by identity, so only this exact instance counts; a copy made by copy()
			// never matches.
			if (txn.getFromAccount() == this || txn.getToAccount() == this)
				throw new RuntimeException("Can't delete - account [" + name + "] is being referenced by at least one transaction in "
						+ ActionLabels.pofoName(txn.groupId));
		}
	}

	@Override
	public final SessionTransaction getEntity()
	{
		// Callers get a fresh copy, so changes they make leave this instance alone.
		return copy();
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
