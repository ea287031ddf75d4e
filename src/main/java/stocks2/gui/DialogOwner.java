package stocks2.gui;

import app.ui.dialog2.MessageDialog;

/**
 * The main window, which owns the other dialogs.
 */
public class DialogOwner extends MessageDialog
{
	public DialogOwner()
	{
		super(null, Stylesheets.stylesheets);
	}
}
