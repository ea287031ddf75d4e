/*
 * Selects whether a provider builds a partial or a full download task.
 */
package stocks2.download;

public enum FetchMode
{
	Partial, Full;

	public static FetchMode[] copyValues()
	{
		return values().clone();
	}
}
