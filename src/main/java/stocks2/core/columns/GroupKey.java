package stocks2.core.columns;

import java.util.List;

/**
 * A position key made of several parts, equal when all parts are equal.
 */
public final class GroupKey
{
	private final List<?> parts;

	public GroupKey(List<?> parts)
	{
		this.parts = List.copyOf(parts);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof GroupKey other && parts.equals(other.parts);
	}

	@Override
	public int hashCode()
	{
		return parts.hashCode();
	}

	@Override
	public String toString()
	{
		return String.join(" / ", parts.stream().map(String::valueOf).toList());
	}
}
