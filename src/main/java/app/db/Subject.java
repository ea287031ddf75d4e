/*
 * Marker interface with no methods; DbRecord.onChangeFrom casts CoreData to it.
 */
package app.db;

public interface Subject {}
