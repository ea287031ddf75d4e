/*
 * Forwards every MessageSink call unchanged to the dialog set through setDialog. setDialog must
 * run before any message method, since each one calls the field directly and a null field throws
 * NullPointerException.
 */
package app.ui.dialog2;

public final class StatusReporter implements MessageSink {

	/**
	 * Can be replaced at any time; later messages go to whichever dialog is current.
	 */
	private MessageDialog dialog;

	public final MessageDialog getDialog() {
		return dialog;
	}
	
	public final void setDialog(MessageDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void info(String text) {
		dialog.info(text);
	}
	
	@Override
	public final void flash(String text) {
		dialog.flash(text);
	}
	
	@Override
	public final void clear() {
		dialog.clear();
	}

	@Override
	public final void error(String errorMessage, Exception e) {
		dialog.error(errorMessage, e);
	}
	
	@Override
	public final void warning(String errorMessage) {
		dialog.warning(errorMessage);
	}
}
