package stocks2.core.model;

import app.db.DbRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

// A record that can be tied to a single session.
public abstract class SessionTransaction extends DbRecord {
    // Is this relevant to just one session?
    public UUID sessionId = null;

    public SessionTransaction(String table) {
        super(table);
    }

    public SessionTransaction(String table, ResultSet record) throws SQLException {
        super(table, record);
    }

    /**
     * Copies the record ID and the session ID from source. Source must be a SessionTransaction, or
     * the cast throws ClassCastException.
     */
    public SessionTransaction copyFieldsFrom(DbRecord source) {
        super.copyIdFrom(source);
        SessionTransaction txn = (SessionTransaction)source;
        sessionId = txn.sessionId;
        return this;
    }

    /**
     * Redirected so that every ID copy also carries the session ID across.
     */
    @Override
    public DbRecord copyIdFrom(DbRecord source) {
        return copyFieldsFrom(source);
    }
}
