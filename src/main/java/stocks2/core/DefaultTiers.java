/*
 * Tiers variant that is always enabled and returns its own fixed threshold, weight and rate
 * arrays, each built anew per call.
 */
package stocks2.core;

public final class DefaultTiers extends Tiers
{
	@Override public final boolean isEnabled()
	{
		return true;
	}

	@Override public final int[] getThresholds()
	{
		return new int[]
				{ 1, 5, 4, 3, 3, 2, 2 };
	}

	@Override public final int[] getWeights()
	{
		return new int[]
				{ 4, 4, 4, 8, 20, 15, 15, 30 };
	}

	@Override public final int[] getRates()
	{
		return new int[]
				{ 1, 2, 2 };
	}
}
