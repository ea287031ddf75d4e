/*
 * Gives access to the MessageDialog that a component uses as its model.
 */
package ui;

import app.ui.dialog2.MessageDialog;

public interface ModelHolder
{
	MessageDialog getModel();
}
