/*
 * Turns a fraction into two-decimal percent text, so 0.1234 is formatted as 12.34.
 */
package stocks2.core.capitalgains;

import app.format.Formats;

public final class PercentFormat
{
  public static String formatPercent(double percentage)
  {
    return Formats.percentTwoDp.formatValue(percentage*100);
  }
}
