/*
 * Operation applied to one record over a connection the caller supplies.
 */
package app.db;

import java.sql.Connection;
import java.sql.SQLException;

public interface RecordAction {
  void apply(Connection connection, DbRecord record) throws SQLException;
}
