/*
 * Opens a URL in the desktop's default browser, logging any failure, including a malformed URI,
 * instead of throwing.
 */
package app.format;

import java.awt.Desktop;
import java.net.URI;

import log.Log;

public final class Browser
{
	public static void openInBrowser(final String url)
	{
		try
		{
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (final Exception e)
		{
			Log.logException("An error occurred while attempting to browse to " + url, e);
		}
	}
}
