/*
 * The two return modes, currency and percentage, each with a label that toString returns for
 * display in a combo. all() hands out a copy of the values.
 */
package stocks2.chart.returns2;

import app.format.Formats;

public enum ReturnMode {

  Absolute("Show absolute returns (" + Formats.currencySymbol + ")")
  , Relative("Show relative returns (%)");

  public final String label;

  private ReturnMode(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }

  public static ReturnMode[] all() {
    return values().clone();
  }
}
