/*
 * Runs a DrawdownTracker over the position's chain numbers and capital growth values, then
 * publishes its longest length and deepest start and trough indices as they stand. The current
 * drawdown is derived from the last chain number: zero there means no chain is live at the end, so
 * length 0 and an out-of-range start are reported.
 */
package stocks2.core.metrics.summary;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.ResultSource;
import app.timeline.Timeline;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;

/**
 * Calculates the following metrics:
 * <br>
 * 1). {@link MetricId#CurrentDrawdownStartIndex}
 * <br>
 * 2). {@link MetricId#CurrentDrawdownLength}
 * <br>
 * 3). {@link MetricId#LongestDrawdownLength}
 * <br>
 * 4). {@link MetricId#DeepestDrawdownStartIndex}
 * <br>
 * 5). {@link MetricId#DeepestDrawdownTroughIndex}
 */
public final class DrawdownCalc extends Calculator
  {
  public DrawdownCalc()
    {
    super(MetricId.CurrentDrawdownLength, MetricId.CurrentDrawdownStartIndex, MetricId.LongestDrawdownLength, MetricId.DeepestDrawdownStartIndex, MetricId.DeepestDrawdownTroughIndex);
    }

  @Override
  public final void calculate(Object input, CalculationResults output)
    {
    Position position = (Position) input;
    ResultSource resultSource = output;

    DrawdownTracker drawdownTracker = new DrawdownTracker();
    drawdownTracker.update(position.getChainNumbers(), position.getCapitalGrowth().values);

    resultSource.putValue(MetricId.LongestDrawdownLength, drawdownTracker.longestLength);
    resultSource.putValue(MetricId.DeepestDrawdownStartIndex, drawdownTracker.deepestStartIndex);
    resultSource.putValue(MetricId.DeepestDrawdownTroughIndex, drawdownTracker.deepestTroughIndex);

    int lastIndex = position.getChainNumbers().length - 1;

    if (position.getChainNumbers()[lastIndex] == 0)
      {
      resultSource.putValue(MetricId.CurrentDrawdownLength, 0);
      resultSource.putValue(MetricId.CurrentDrawdownStartIndex, Timeline.outOfRangeIndex);
      }
    else
      {
      // drawdownStartIndex is the latest peak the tracker saw, so a series ending at a new high
      // gives length 0, while a peak at index 90 with lastIndex 100 gives 10.
      resultSource.putValue(MetricId.CurrentDrawdownLength, lastIndex - drawdownTracker.drawdownStartIndex);
      resultSource.putValue(MetricId.CurrentDrawdownStartIndex, drawdownTracker.drawdownStartIndex);
      }
    }
  }
