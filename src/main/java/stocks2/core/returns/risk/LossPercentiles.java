package stocks2.core.returns.risk;

import java.util.Arrays;
import java.util.List;

import app.measure.WarnedValue;
import app.warning.Warnings;
import stocks2.core.metrics.MetricId;
import stocks2.core.metrics.StatisticWarnings;

/**
 * Contains utility routines for computing percentiles of the worst daily losses.
 */
public final class LossPercentiles {

    /**
     * Only 50, 75, 90, 99 and 100 are accepted. Keep this in step with confidenceLevels.
     */
    public static MetricId typicalDailyLoss(boolean isPercentage, int confidence) {

    	if (isPercentage) {
	    	switch (confidence) {
	        	case 50:  return MetricId.TypicalDailyLossPct50Confidence;
	            case 75:  return MetricId.TypicalDailyLossPct75Confidence;
	            case 90:  return MetricId.TypicalDailyLossPct90Confidence;
	            case 99:  return MetricId.TypicalDailyLossPct99Confidence;
	            case 100: return MetricId.TypicalDailyLossPct100Confidence;
	            default: throw new RuntimeException("Unknown confidence level " + confidence);
	        }
    	} else {
	    	switch (confidence) {
	        	case 50:  return MetricId.TypicalDailyLossAbs50Confidence;
	            case 75:  return MetricId.TypicalDailyLossAbs75Confidence;
	            case 90:  return MetricId.TypicalDailyLossAbs90Confidence;
	            case 99:  return MetricId.TypicalDailyLossAbs99Confidence;
	            case 100: return MetricId.TypicalDailyLossAbs100Confidence;
	            default: throw new RuntimeException("Unknown confidence level " + confidence);
	        }

    	}

    }


    /**
     * The confidence levels supported by typicalDailyLoss.
     */
    public static List<Integer> confidenceLevels = Arrays.asList(50, 75, 90, 99, 100);


    /**
     * Computes a percentile of a sorted list of daily returns,
     * interpolating linearly between the neighbouring entries.
     *
     * @param returns - the sorted daily returns
     * @param confidence - the confidence level in percent; the percentile is 1 minus confidence
     *
     * @return The interpolated value, with a warning when fewer than 50 returns are given.
     */
    public static WarnedValue percentile(List returns, int confidence) {
        Warnings warning = null;

        // An empty list has no index to read, so the no-sensible-value marker is returned.
        if (returns.size() == 0)
            return StatisticWarnings.noSensibleValue;

        // Fewer than 50 returns are still computed, but carry the warning.
        if (returns.size() < 50)
            warning = StatisticWarnings.notEnoughDataPoints;

        // Confidence must lie between 0 and 100 so that place stays inside the list. For example,
        // with 90 and 20 returns: p = 0.1, place = 1.9, the result is r1 + 0.9 * (r2 - r1). With
        // 100, p = 0 and the first (smallest) return is taken.
        double p = 1.0 - confidence / 100.0;
        double place = p * (returns.size() - 1);
        int belowIndex = (int) Math.floor(place), aboveIndex = (int) Math.ceil(place);

        double above = (Double) returns.get(aboveIndex);
        double below = (Double) returns.get(belowIndex);

        // if indexes are equal then we can use returns(below) or returns(above)
        if (belowIndex == aboveIndex)
            return new WarnedValue(below, warning);

        // so we need to interpolate barx
        double diff = above - below;
        // The fractional part of place weights the step from below toward above.
        double barx = below + (place - belowIndex) * diff;

        return new WarnedValue(barx, warning);
    }

}
