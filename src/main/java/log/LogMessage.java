/*
 * One log entry with final fields. The timestamp is taken when the entry is created, and toString
 * returns only the text, which is what clipboard copies contain.
 */
package log;

import java.time.LocalDateTime;

public final class LogMessage
{
	public final LocalDateTime timestamp;
	public final LogLevel level;
	public final String text;
	public final Action action;

	public LogMessage(LogLevel level, String text, Action action)
	{
		this.timestamp = LocalDateTime.now();
		this.level = level;
		this.text = text;
		this.action = action;
	}

	@Override
	public final String toString()
	{
		return this.text;
	}
}
