/*
 * Sets parameters on a prepared statement before it is executed.
 */
package app.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface StatementBinder {
  void apply(PreparedStatement statement) throws SQLException;
}
