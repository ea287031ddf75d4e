package app.ui.extract;

import app.chart.ChartControls;
import app.chart2.AbstractXyChart;
import stocks2.core.columns.Position;

import app.vector.TaggedVector;

/** Base class for our various data-series extractors. Note that these are
 * also ChartControls. */
public abstract class BaseExtractor implements ChartControls {
  protected AbstractXyChart chart;
  /**
   * Needs setChart first; until then chart is null and rebuild throws.
   */
  protected void rebuild() { chart.rebuild(); }

  /*** Public interface ***/

  public void setChart(AbstractXyChart theChart) { chart = theChart; }
  /**
   * Extractor subclasses refuse this and expose extract instead.
   */
  public abstract void visit(Position p, TaggedVector v);

  protected AbstractXyChart getChart() { return chart; }
}
