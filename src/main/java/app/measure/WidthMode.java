/*
 * Two ways to read a column width; withDefaultWidth always picks Absolute.
 */
package app.measure;

public enum WidthMode {

    Absolute,
    Percentage
}
