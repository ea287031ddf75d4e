/*
 * Names three tax-year ranges: the current year, the previous year, or all years.
 */
package stocks2.core.capitalgains;

public enum YearScope
{
  CurrentYearOnly,
  PreviousYearOnly,
  AllYears;
}
