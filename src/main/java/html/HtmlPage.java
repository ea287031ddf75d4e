/*
 * Builds a complete HTML page in a temporary file. Subclasses supply only the body, and finish
 * writes header, body and closing tags in that order before showing the page.
 */
package html;

import java.io.File;
import java.io.IOException;

public abstract class HtmlPage extends FileHtmlWriter
{
	public HtmlPage(String title)
	{
		super(createTempFile(title));
	}

	protected abstract void writeBody();

	public final void finish()
	{
		writeHeader();

		writeBody();

		write("<br>\n"
				+ "<br>\n"
				+ "</body>\n"
				+ "</html>\n"
		);

		closeAndShow();
	}

	private static File createTempFile(String title)
	{
		try
		{
			// The title plus a dot forms the name prefix, e.g. "Report" gives
			// Report.<random>.html; createTempFile rejects prefixes under three characters.
			File file = File.createTempFile(title + ".", ".html");

			file.deleteOnExit();

			return file;
		}
		catch (IOException e)
		{
			throw new RuntimeException("Coudn't create temp file", e);
		}
	}
}
