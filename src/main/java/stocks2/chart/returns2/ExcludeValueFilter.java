/*
 * Blanks each point of a series where the position's chain number at that point and at the
 * previous point both differ from the excluded value. This leaves drawn only the run that has that
 * chain value and the one point just after it. For example, with 2 excluded, chain numbers
 * 1,2,2,3,3 keep the two 2s and the first 3. visit just delegates to excludeValue.
 */
package stocks2.chart.returns2;

import app.timeline.Timeline;
import app.ui.extract.BaseExtractor;
import app.vector.TaggedVector;
import stocks2.core.columns.Position;

public final class ExcludeValueFilter extends BaseExtractor {

  public final int excludedValue;

  public ExcludeValueFilter(int valueToExclude) {
    excludedValue = valueToExclude;
  }

  public void excludeValue(Position position, TaggedVector series) {
    int[] values = position.getChainNumbers();

    // blank points where neither this nor the previous entry has the excluded value
    for(int index = Timeline.beforeStartIndex; index < values.length; ++index) {
      if(values[index] != excludedValue && values[index - 1] != excludedValue) {
        series.set(index, Double.NaN);
      }
    }
  }

  @Override
  public void visit(Position position, TaggedVector data) {
    excludeValue(position, data);
  }
}
