package app.ui;

import app.ui.dialog.HelpBox;
import app.ui.dialog2.MessageDialog;
import app.ui.dialog2.StatusReporter;
import ui.Tab2;

/**
 * Base of the views shown in a window or tab: a help box to place at the top of the content, and a
 * status reporter that writes to the window the view is shown in.
 */
public abstract class ComponentBase implements Tab2 {

	/**
	 * Hidden when the help text is empty.
	 */
	protected final HelpBox info;

	public final StatusReporter state = new StatusReporter();

	public ComponentBase() {
		this("");
	}

	public ComponentBase(String help) {
		info = new HelpBox(help);
	}

	@Override
	public void setModel(MessageDialog model) {
		state.setDialog(model);
	}

	@Override
	public final MessageDialog getModel() {
		return state.getDialog();
	}
}
