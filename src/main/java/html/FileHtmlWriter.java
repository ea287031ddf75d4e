/*
 * Streams HTML text to a file opened at construction, one println per fragment. closeAndShow
 * flushes and closes the file, then opens it in a browser, so it must be the last call.
 */
package html;

import app.format.Browser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileHtmlWriter extends HtmlWriter
{
	private final File file;
	private final PrintWriter writer;

	public FileHtmlWriter(File file)
	{
		this.file = file;

		try
		{
			// FileWriter truncates any existing content; an open failure is rethrown unchecked.
			this.writer = new PrintWriter(new FileWriter(file));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public final void closeAndShow()
	{
		writer.close();

		Browser.openInBrowser(file.toURI().toString());
	}

	@Override
	public final void write(String message)
	{
		writer.println(message);
	}
}
