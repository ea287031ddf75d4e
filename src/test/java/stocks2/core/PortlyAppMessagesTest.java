/*
 * Loads the message files in the order the app's start uses and checks sample lookups the window
 * depends on.
 */
package stocks2.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import app.format.Messages;

class PortlyAppMessagesTest
{
	@Test
	void theFilesStartLoadsHoldNoKeyTwiceAndReadAsTheWindowUsesThem()
	{
		// The same files, in the same order, as PortlyApp.start loads them.
		for (String name : List.of("messages.txt", "templates.txt", "virtual transactions.txt", "user transactions.txt", "startup tips.txt", "registry.txt"))
			Messages.instance.load(Messages.class.getResourceAsStream("/messages/" + name));

		// startup.2 holds a %s placeholder for the data folder path.
		assertEquals("Data folder: /data", String.format(Messages.get("startup.2"), "/data"));
		assertEquals("Settings", Messages.get("Stocks2ConfigEditor"));
		assertEquals("Add a new portfolio (INS)", Messages.get("PageOrganizer.add pofo"));
		assertEquals("Ratio", Messages.get("SplitTemplateEditor.ratio"));
		assertEquals("Add new", Messages.get("table.add new"));
	}
}
