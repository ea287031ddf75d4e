package app.calc;

/**
 * A target whose value a registered calculator works out for a row.
 */
public interface Metric extends Target {

}
