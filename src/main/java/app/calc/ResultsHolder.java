/*
 * Gives a row's ResultSource; ColumnDefinition casts table rows to this to read targets.
 */
package app.calc;

public interface ResultsHolder {

    ResultSource getResults();

}
