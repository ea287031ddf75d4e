/*
 * Log severities with two flags. countsUnread makes a message raise the viewer's unread count, and
 * countsAsImportant also raises its important count.
 */
package log;

public enum LogLevel
{
	Error(true, true),
	Warning(true, true),
	Info(true, false),
	Choice(true, true),
	System(false, false),
	Debug(false, false),
	;

	final boolean countsUnread;
	final boolean countsAsImportant;

	LogLevel(boolean countsUnread, boolean countsAsImportant)
	{
		this.countsUnread = countsUnread;
		this.countsAsImportant = countsAsImportant;
	}
}
