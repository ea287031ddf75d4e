/*
 * A log link labelled with the path; pressing it opens that path in a browser.
 */
package log;

import app.format.Browser;

public final class OpenFileAction extends Action
{
	public OpenFileAction(String path)
	{
		super(path, () -> Browser.openInBrowser(path));
	}
}
