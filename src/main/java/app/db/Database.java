/*
 * Holds a HikariCP pool of four SQLite connections. The static getConnection borrows from the
 * static instance, so instance must be assigned before any database call, or it throws
 * NullPointerException.
 */
package app.db;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

public final class Database {

  private final HikariDataSource dataSource;
  
  public static Database instance;

  public Database(String dbName) {
    HikariConfig config = new HikariConfig();
    config.setJdbcUrl("jdbc:sqlite:" + dbName);
    config.setMaximumPoolSize(4);
    config.setMinimumIdle(4);
    dataSource = new HikariDataSource(config);
  }

  public static Connection getConnection() throws SQLException {
    return instance.dataSource.getConnection();
  }
} // Database
