/*
 * Receives each log message that the log's notifier passes on.
 */
package ui;

import log.LogMessage;

public interface LogListener
{
	public void onMessage(LogMessage message);
}
