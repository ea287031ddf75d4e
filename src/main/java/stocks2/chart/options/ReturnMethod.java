/*
 * Lists four ways to express daily returns. Each carries a display label and a flag saying whether
 * its values are currency amounts rather than percentages.
 */
package stocks2.chart.options;

import app.format.Formats;

public enum ReturnMethod
  {
  LogarithmicReturns      ("Daily % return (logarithmic)", false),
  SimplePercentageReturns ("Daily % return (simple)", false),
  /**
   * The currency symbol is read once, when the enum initializes, so a later change to it does not
   * update the label.
   */
  ScaledAbsoluteReturns   ("Daily " + Formats.currencySymbol + " return (scaled using current valuation)", true),
  ActualAbsoluteReturns   ("Daily " + Formats.currencySymbol + " return (actual historic returns)", true);
  
  public final String label;
  public final boolean absoluteValues;
  
  private ReturnMethod(String label, boolean absoluteValues)
      {
      this.label = label;
      this.absoluteValues = absoluteValues;
      }
  
  /**
   * Anything that displays the constant through toString shows the label.
   */
  @Override
  public final String toString() { return label; }
  }
