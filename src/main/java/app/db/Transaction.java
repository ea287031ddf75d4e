/*
 * Runs a subclass's execute on one pooled connection as a single database transaction. With
 * auto-commit off, run commits after execute returns and rolls back when it throws SQLException.
 * Auto-commit is turned back on before try-with-resources closes the connection.
 */
package app.db;

import log.Log;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class Transaction {
  public final void run() throws SQLException {
    try (Connection connection = Database.getConnection()) {
      try {
        setAutoCommit(connection, false);
        execute(connection);
        connection.commit();
      } catch (SQLException exception) {
        try {
          connection.rollback();
        } catch (SQLException rollbackException) {
          Log.error("Caught exception while trying to roll back a database transaction. Details follow :");
          Log.logException(rollbackException);
          // When rollback fails, the rollback exception is logged and thrown in place of the
          // original error.
          throw rollbackException;
        }
        throw exception;
      } finally {
        // Runs on success and on failure, so the connection always goes back to the pool with
        // auto-commit on.
        setAutoCommit(connection, true);
      }
    }
  }   
    
  /**
   * Receives the connection with auto-commit off; run commits after this returns.
   */
  public abstract void execute(Connection connection) throws SQLException;
    
  private static void setAutoCommit(Connection connection, boolean value) throws SQLException {
    try {
      connection.setAutoCommit(value);
    } catch (SQLException exception) {
      Log.logException(
        "Caught exception while trying to change the "
        + "auto-commit status to " + value + ". Details follow :", 
        exception);
      throw exception;
    }
  }
} // Transaction
