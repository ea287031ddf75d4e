/*
 * Holds shared warnings and preset results that metric calculators can return when they cannot
 * produce a usable number, plus the factor used to annualise daily volatility.
 */
package stocks2.core.metrics;

import app.measure.WarnedValue;
import app.warning.Warnings;

public final class StatisticWarnings {
	private static Warnings insufficientInformation = Warnings.intern("Insufficient information");

	static {
		new WarnedValue(Double.NaN, insufficientInformation);
	}

	public final static Warnings notEnoughDataPoints = Warnings.intern("There aren't enough data points to calculate this accurately");
	/**
	 * NaN marks the result as missing. noSensibleValue, by contrast, reports 0.0 with its own
	 * warning.
	 */
	public final static WarnedValue notEnoughDataResult = new WarnedValue(Double.NaN, notEnoughDataPoints);

	public final static Warnings inaccurateAgeWarning = Warnings.intern("The result may be inaccurate due to the age of this position");

	public static final WarnedValue noSensibleValue = new WarnedValue(0.0D, Warnings.intern("Cannot calculate a sensible value for this metric"));

	/**
	 * sqrt(260) is about 16.12, so a daily standard deviation of 1% scales to about 16.12%.
	 */
	public static final double annualizationFactor = Math.sqrt(260);
}
