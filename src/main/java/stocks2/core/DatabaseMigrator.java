package stocks2.core;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.sqlite.SQLiteUpdateListener;

import app.db.Database;
import log.Log;

/**
 * Reads and raises the schema version, which is kept in SQLite's user_version. The shipped main.db
 * is version 1.
 */
public final class DatabaseMigrator
{
	public int version;

	/**
	 * Logs every row the program changes, once registered through DatabaseListeners.
	 */
	public final SQLiteUpdateListener listener = (type, database, table, rowId) ->
			Log.info("Database " + type.name().toLowerCase() + " on " + table + " (row " + rowId + ")");

	public void detect() throws SQLException
	{
		try (Connection con = Database.getConnection();
		     Statement st = con.createStatement();
		     ResultSet rs = st.executeQuery("pragma user_version"))
		{
			version = rs.next() ? rs.getInt(1) : 0;
		}
	}

	/**
	 * Brings an older database up to the version this code expects. Version 1 is the first schema,
	 * so no table changes exist yet; only the stored version is raised.
	 */
	public void migrate()
	{
		int expected = PortlyApp.getInstance().expectedDbVersion;
		if (version >= expected)
		{
			return;
		}
		// pragma statements take no parameters; the value is a plain int.
		try (Connection con = Database.getConnection(); Statement st = con.createStatement())
		{
			st.executeUpdate("pragma user_version = " + expected);
			Log.system("Database version changed from " + version + " to " + expected);
			version = expected;
		}
		catch (SQLException e)
		{
			Log.logException("Couldn't update the database version", e);
		}
	}
}
