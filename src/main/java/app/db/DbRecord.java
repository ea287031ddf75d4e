/*
 * Base for rows stored in one table. It keeps the row id and table name, leaves insert and update
 * to subclasses, and supplies delete by id. It also parses a space-separated string through an
 * unpackField hook and offers lifecycle callbacks that do nothing by default. Its three shared
 * RecordActions let Statements.applyToAll and BatchTransaction run insert, update or delete over
 * many records.
 */
package app.db;

import app.format.NullableValues;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Scanner;

public abstract class DbRecord {

  /**
   * Stays -1 until it is read from the result set's "id" column or copied by copyIdFrom.
   */
  public int recordId = -1;
  private String tableName;

  public DbRecord(String tableName) {
    this.tableName = tableName;
  }

  public DbRecord(String tableName, ResultSet input) throws SQLException {
    this.recordId = input.getInt("id");
    this.tableName = tableName;
  }

  public abstract void insert(Connection connection) throws SQLException;
  
  public abstract void update(Connection connection) throws SQLException;
  
  /**
   * Runs on the caller's connection and expects exactly one deleted row; zero or several rows
   * raise SQLException from Statements.
   */
  public void delete(Connection connection) throws SQLException {
    Statements.executeOn(
      connection,
      "delete from " + tableName + " where id = ?",
      statement -> statement.setInt(1, recordId));
  }
  
  /**
   * The base version is always false; Statements.applyToAll checks this on the first record to
   * decide between a direct call and a batch transaction.
   */
  public boolean isNew() {
    return false;
  }

  /**
   * The first space-delimited token is read as an integer version id, and the scanner, now past
   * that token, is handed on to unpackField.
   */
  protected final void unpackFromString(String input) {
    Scanner scanner = new Scanner(input);
    scanner.useDelimiter("[ ]");
    int firstToken = NullableValues.parseInteger(scanner.next());
    unpackField(firstToken, scanner);
  }

  /**
   * Any subclass that calls unpackFromString must override this, since the base version throws.
   */
  protected void unpackField(int serialVersionId, Scanner scanner) {
    throw new RuntimeException("You forgot to implement unpackFromString !");
  }

  protected String getSqlColumns() {
    return "";
  }

  public abstract SessionTransaction getEntity();

  /**
   * Copies only the id and returns this, so the call can be chained.
   */
  public DbRecord copyIdFrom(DbRecord that) {
    this.recordId = that.recordId;
    return this;
  }

  // Callbacks
  public void onChange(Subject observable, DbRecord change) {}

  /**
   * Casts coreData to Subject, which throws ClassCastException if that instance does not implement
   * Subject.
   */
  public void onChangeFrom(CoreData coreData, DbRecord change) {
    onChange((Subject) coreData, change);
  }

  public void onLoad(CoreData coreData) {
    return; 
  }

  public void onSave(CoreData coreData) {
    return; 
  }

  public void onDelete(CoreData coreData) {
    return; 
  }

  public void onCreate(CoreData coreData) {
    return; 
  }
   
  // Actions applying the matching operation to a record
  public static final RecordAction insertAction = new RecordAction() {
    // Each action is a stateless shared instance that calls the matching record method on the
    // given connection.
    @Override
    public final void apply(Connection connection, DbRecord record) throws SQLException {
      record.insert(connection);
    }
  };
  
  public static final RecordAction updateAction = new RecordAction() {
    @Override
    public final void apply(Connection connection, DbRecord record) throws SQLException {
      record.update(connection);
    }
  };
   
  public static final RecordAction deleteAction = new RecordAction() {
    @Override
    public final void apply(Connection connection, DbRecord record) throws SQLException {
      record.delete(connection);
    }
  };

} // DbRecord
