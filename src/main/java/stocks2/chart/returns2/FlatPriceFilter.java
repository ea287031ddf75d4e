package stocks2.chart.returns2;

import app.timeline.Timeline;
import app.ui.extract.BaseExtractor;
import app.vector.TaggedVector;
import stocks2.core.columns.Position;

import javafx.scene.layout.Pane;

/**
 * Hides a point when its chain number and both neighbours' chain numbers are 0, unless its
 * warnings differ from the previous day's.
 */
public final class FlatPriceFilter extends BaseExtractor {

  private boolean skipFlatPoints = true;

  @Override
  public void buildControls(Pane optionPane) {
  }

  @Override
  public void visit(Position position, TaggedVector data) {
    int[] values = position.getChainNumbers();

    // filter out flat points
    if(skipFlatPoints) {
      boolean[] flatZone = new boolean[values.length];
      // Stops one short of the end because it reads index + 1, so the last point is never flagged.
      for(int index = Timeline.beforeStartIndex; index < values.length - 1; ++index) {
        if(values[index] == 0 && values[index - 1] == 0 && values[index + 1] == 0) {
          // this point is flat
          flatZone[index] = true;
        }
      }

      // remove the first point
      if(flatZone[Timeline.beforeStartIndex]) {
        data.values[Timeline.beforeStartIndex] = Double.NaN;
      }
      // if we are in a flat zone, and the warnings haven't changed since the previous day, do not display
      for(int index = Timeline.startIndex; index < values.length; ++index) {
        if(flatZone[index]) {
          if(data.warnings[index] == data.warnings[index - 1]) {
            data.values[index] = Double.NaN;
          }
        }
      }
    }
  }
}
