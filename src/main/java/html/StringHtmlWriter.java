/*
 * Collects written HTML in memory with no separators between fragments; toString returns
 * everything written so far.
 */
package html;

public final class StringHtmlWriter extends HtmlWriter
{
	private final StringBuilder buffer = new StringBuilder();

	@Override
	public final void write(String message)
	{
		buffer.append(message);
	}

	@Override
	public final String toString()
	{
		return this.buffer.toString();
	}
}
