package app.ui.dialog2;

/**
 * Somewhere to show status messages: a window's status line.
 */
public interface MessageSink {

	void info(String message);

	void flash(String message);

	void clear();

	void warning(String message);

	void error(String message, Exception e);
}
