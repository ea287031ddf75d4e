/*
 * Base for tier definitions: three labels that default to empty text, an abstract enabled flag,
 * and default arrays that subclasses may override.
 */
package stocks2.core;

public abstract class Tiers
{
	public String label = "";
	public String shortLabel = "";
	public String description = "";

	public abstract boolean isEnabled();

	public int[] getThresholds()
	{
		return new int[]
				{ 9000, 50000, 99999 };
	}

	public int[] getWeights()
	{
		return new int[]
				{ 9000, 75000, 350000 };
	}

	public int[] getRates()
	{
		return new int[]
				{ 33333, 66666, 1 };
	}
}
