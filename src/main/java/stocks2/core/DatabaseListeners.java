package stocks2.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.sqlite.SQLiteConnection;
import org.sqlite.SQLiteUpdateListener;

import app.db.Database;
import log.Log;

/**
 * Attaches an update listener to every pooled connection. SQLite reports changes per connection,
 * so each of them must carry the listener.
 */
public final class DatabaseListeners
{
	// Database keeps a fixed pool of this many connections.
	private static final int POOL_SIZE = 4;

	public void register(SQLiteUpdateListener listener)
	{
		// All connections are held at once, so the pool hands out each one exactly once.
		List<Connection> held = new ArrayList<>();
		try
		{
			for (int i = 0; i < POOL_SIZE; i++)
			{
				Connection con = Database.getConnection();
				held.add(con);
				con.unwrap(SQLiteConnection.class).addUpdateListener(listener);
			}
		}
		catch (SQLException e)
		{
			Log.logException("Couldn't listen for database changes", e);
		}
		finally
		{
			for (Connection con : held)
			{
				try
				{
					con.close();
				}
				catch (SQLException e)
				{
					Log.logException(e);
				}
			}
		}
	}
}
