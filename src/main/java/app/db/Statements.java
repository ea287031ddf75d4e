/*
 * Runs single parameterized insert, update and delete commands on pooled connections and checks
 * how many rows they affect. Each failure is logged with its statement and replaced by a generic
 * SQLException. applyToAll sends a RecordAction to a lone existing record directly, and to
 * anything else through one BatchTransaction.
 */
package app.db;

import app.format.Messages;
import app.format.StockMath;
import log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

public final class Statements {
  
  /**
   * Sentinel row count; passing it as the expected count skips the row check.
   */
  public static int anyRowCount = 999999999;
  
  /**
   * Opens and closes its own connection and requires exactly one affected row.
   */
  public static void execute(String command, StatementBinder binder) throws SQLException {
    try (Connection connection = Database.getConnection()) {
      executeUpdate(connection, command, binder, 1);
    }
  }
  
  /**
   * Uses the caller's connection and does not close it, so the command can be part of an open
   * transaction.
   */
  public static void executeOn(Connection connection, String command, StatementBinder binder) throws SQLException {
    executeUpdate(connection, command, binder, 1);
  }
  
  /**
   * Any SQLException is passed through rethrow, so it reaches callers unchecked and undeclared.
   */
  public static void executeExpecting(String command, StatementBinder binder, int expectedAffectedRows) {
    try (Connection connection = Database.getConnection()) {
      executeUpdate(connection, command, binder, expectedAffectedRows);
    } catch (SQLException exception) {
      throw rethrow(exception);
    }
  }
  
  private static void executeUpdate(Connection connection, String command, StatementBinder binder, int expectedAffectedRows) throws SQLException {
    // Used only in messages; any command not starting with lowercase "insert" or "update" is
    // reported as "delete".
    final String action = command.startsWith("insert") ? "insert" : command.startsWith("update") ? "update" : "delete";
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(command);
      binder.apply(statement);
      int affectedRows = statement.executeUpdate();
      // For example, expecting 1 row and getting 0 throws here, and the catch below then handles
      // that exception too.
      if (expectedAffectedRows != Statements.anyRowCount && affectedRows != expectedAffectedRows) {
        throw new SQLException(
          "Expected exactly " + StockMath.pluralize(expectedAffectedRows, "row") 
          + " to be affected by the " + action + ", but found " + affectedRows);
      } 
    } catch (SQLException sql) {
      // Logs the details, then throws a new generic SQLException with no cause attached, so the
      // specific message exists only in the log.
      Log.warning("An exception was detected while executing the following database " + action + ":");
      // A null statement means prepareStatement itself failed, so only the command text can be
      // logged.
      if (statement == null) {
        logError(command, sql);
      } else {
        logStatementError(statement, sql);
      }
      throw new SQLException("DB " + action + " failed - " + Messages.get("please check warnings"));
    } finally {
      if (statement != null) {
        statement.close();
      }
    }
  } 
  
  public static void applyToAll(Collection records, RecordAction action) {
    try {
      // An empty collection does nothing and borrows no connection.
      if (records.isEmpty()) { return; }
      boolean singleTransaction = true;
      
      // Only the first record's isNew is checked.
      if (((DbRecord) records.iterator().next()).isNew()) {
        singleTransaction = false;  
      }
      
      if (records.size() > 1) {
        singleTransaction = false;  
      }
      
      // A single existing record runs on one pooled connection outside any Transaction. A new
      // record or several records go through BatchTransaction, so they commit or roll back
      // together.
      if (singleTransaction) {
        try (Connection connection = Database.getConnection()) {
          action.apply(connection, (DbRecord) records.iterator().next());
        }
        return;
      } else {
        final BatchTransaction batch = new BatchTransaction(records, action);
        batch.run();
      }
    } catch (SQLException exception) {
      throw rethrow(exception);
    }
  } 
  
  public static void logError(String command, Exception e) {
    Log.indent();
    Log.warning("SQL command : " + command);
    Log.warning("Error message : " + e.getClass().getSimpleName() + " : " + e.getMessage());
    Log.unindent();
  }
  
  private static void logStatementError(PreparedStatement statement, Exception e) {
    Log.indent(); 
    Log.warning("SQL command : " + statement);
    Log.warning("Error message : " + e.getMessage());
    Log.unindent();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased, so a checked
    // exception escapes undeclared. The return type lets callers write throw rethrow(e).
    throw (T) thrown;
  }
}
