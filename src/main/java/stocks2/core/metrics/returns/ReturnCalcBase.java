package stocks2.core.metrics.returns;

import app.calc.Calculator;
import app.calc.Target;
import app.measure.WarnedValue;
import app.warning.Warnings;
import app.timeline.Timeline;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.StatisticWarnings;
import stocks2.core.columns.Position;
import stocks2.common.Interval;

/**
 * Base class for calculating returns over a period.
 */
public abstract class ReturnCalcBase extends Calculator
  {
  /** The period interval length to iterate. */
  final Interval period;

  /** Whether the return is annualised. */
  final boolean annualize;

  /**
   * @param targetMetric : the type of target metric to calculate.
   * @param rollingInterval : the interval over which to calculate the returns.
   * @param annualize : whether to annualise the return.
   */
  ReturnCalcBase(Target targetMetric, Interval rollingInterval, boolean annualize)
    {
    super(targetMetric);

    this.period = rollingInterval;
    this.annualize = annualize;
    }

  /**
   * @param position : the current position iterator has reached.
   *
   * @return Whether the first activity lies within the timeline while the period starts before the timeline.
   */
  protected boolean hasActivityInPeriod(Position position)
    {
    // True only when first activity is on or after the timeline start and the period starts before
    // it. A first activity before the timeline start always gives false.
    int firstActivityDate = position.getStore().getInt(MetricId.FirstActivityYYYYMMDD);
    boolean firstActivityOutOfTimeline = firstActivityDate < Timeline.getCurrent().startDate;

    if (firstActivityOutOfTimeline)
      return false;

    int startDate = period.startOf(position);

    // Test if the start of the current period is before the start of the timeline.
    return startDate < Timeline.getCurrent().startDate;
    }

  /** Calculate and return the target chain metric for the position between start/end chain indices. */
  protected abstract WarnedValue calculateReturn(Position p, int chainStartIndex, int periodEndIndex);

  @Override
  public final Object compute(Object input)
    {
    Position p = (Position) input;

    // no chain present, nothing to calculate
    if (p.getStartOfLatestChain() == Timeline.outOfRangeIndex)
      return WarnedValue.ZERO;

    int startPeriodDateYYYYMMDD = period.startOf(p);
    int endPeriodDateYYYYMMDD = period.endOf(p);

    mode.say(() ->
      "Start date = " + startPeriodDateYYYYMMDD
    );

    mode.say(() ->
      "End date = " + endPeriodDateYYYYMMDD
    );

    // The start comes from the period's chain start and the end is the timeline index of the
    // period end date. Either one out of range yields noSensibleValue instead of calling
    // calculateReturn.
    int startIndex = period.chainStartOf(p);
    int endIndex = Timeline.getCurrent().indexOf(period.endOf(p));

    boolean validStartIndex = p.getStartOfLatestChain() != Timeline.outOfRangeIndex && startIndex != Timeline.outOfRangeIndex;
    boolean validEndIndex = endIndex != Timeline.outOfRangeIndex;
    boolean validIndices = validStartIndex && validEndIndex;

    if (!validIndices)
      return StatisticWarnings.noSensibleValue;

    // Perform the actual value calculation
    WarnedValue result = calculateReturn(p, startIndex, endIndex);

    // Test if the initial value or the final value overlaps with the beginning of self-reported time-series.
    if (hasActivityInPeriod(p))
      {
      Warnings originalWarning = result.warning;
      Warnings mergedAgeWarning = Warnings.merge(originalWarning, StatisticWarnings.inaccurateAgeWarning);

      result = new WarnedValue(result.value, mergedAgeWarning);
      }

    // Return the result
    return result;
    }
  }
