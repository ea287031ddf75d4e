/*
 * Static front end for the application log. Each call prefixes the current indent to the text,
 * wraps it in a timestamped LogMessage and passes it to the notifier of the single instance, which
 * forwards it to registered consumers. The indent is shared global state, so callers should pair
 * each indent with an unindent.
 */
package log;

import org.apache.commons.lang3.StringUtils;

public final class Log
{
	private static final Log INSTANCE = new Log();

	public static void blankLine()
	{

	}

	public static void info(String text)
	{
		INSTANCE.log(LogLevel.Info, text, null);
	}

	public static void info(String text, Action action)
	{
		INSTANCE.log(LogLevel.Info, text, action);
	}

	public static void choice(String text, ChoiceAction choice)
	{
		INSTANCE.log(LogLevel.Choice, text, choice);
	}

	public static void system(String text)
	{
		INSTANCE.log(LogLevel.System, text, null);
	}

	public static void system(String text, Action action)
	{
		INSTANCE.log(LogLevel.System, text, action);
	}

	public static void warning(String text)
	{
		INSTANCE.log(LogLevel.Warning, text, null);
	}

	public static void warning(String text, Action action)
	{
		INSTANCE.log(LogLevel.Warning, text, action);
	}

	public static void logException(String text, Exception e)
	{
		warning(text);

		logException(e);
	}

	/**
	 * Logs the exception class name, then each line of its message one indent step deeper; a null
	 * message logs only the class line. StringUtils.split treats adjacent separators as one, so
	 * blank lines in the message are dropped.
	 */
	public static void logException(Exception e)
	{
		warning("Caught " + e.getClass().getSimpleName());

		if (e.getMessage() != null)
		{
			indent();

			for (String line : StringUtils.split(e.getMessage(), "\n"))
				warning(line);

			unindent();
		}
	}

	public static void error(String text)
	{
		INSTANCE.log(LogLevel.Error, text, null);
	}

	/**
	 * The indent starts as one space. Each indent adds four, e.g. one indent makes it five
	 * characters and unindent brings it back to one.
	 */
	private String indent = " ";

	public static void indent()
	{
		INSTANCE.indent += "    ";
	}

	public static void unindent()
	{
		// The length check stops extra unindent calls from cutting into the starting space.
		if (INSTANCE.indent.length() >= 4)
			INSTANCE.indent = INSTANCE.indent.substring(0, INSTANCE.indent.length() - 4);
	}

	public static Log getInstance()
	{
		return INSTANCE;
	}

	LogNotifier notifier = new LogNotifier();

	private void log(LogLevel level, String text, Action action)
	{
		LogMessage message = new LogMessage(level, indent + text, action);

		this.notifier.notifyItemAdded(message);
	}
}
