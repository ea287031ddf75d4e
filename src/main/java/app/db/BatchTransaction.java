/*
 * Runs one RecordAction on every record of a collection inside one Transaction, all on the same
 * connection, in the collection's iteration order; the first SQLException stops the loop, and
 * Transaction.run then rolls back.
 */
package app.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

final class BatchTransaction extends Transaction {
  private Collection<DbRecord> records;
  private RecordAction action;
  
  BatchTransaction(Collection<DbRecord> actionTargets, RecordAction actionToApply) {
    records = actionTargets;
    action = actionToApply;
  }
  
  @Override
  public final void execute(Connection connection) throws SQLException {
    for (DbRecord record : records) {
      action.apply(connection, record);
    }
  } 
} // BatchTransaction
