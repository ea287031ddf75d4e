/*
 * Renders one LogMessage in the log list as a row: timestamp, bracketed level, padding and text. A
 * message without an action becomes a single label. A message with an action gets the action's
 * node, placed either at a "{ACTION}" marker in the text or after the text. Every label gets the
 * level name as its id, so a stylesheet can style each level.
 */
package log;

import app.format.Formats;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import org.apache.commons.lang3.StringUtils;

final class LogCell extends ListCell
{
	private final HBox container = new HBox();
	private final ListView listView;

	public LogCell(ListView listView)
	{
		this.container.setAlignment(Pos.CENTER_LEFT);

		this.listView = listView;
	}

	@Override
	protected final void updateItem(Object newItem, boolean empty)
	{
		LogMessage item = (LogMessage) newItem;

		// Cells are reused as the list scrolls, so every call must fully reset the text and
		// graphic.
		super.updateItem(item, empty);

		// Clear previous text
		this.setText(null);

		if (empty || item == null || item.text == null)
			setGraphic(null);
		else
		{
			// Pads to the seven letters of "Warning" so texts line up, e.g. Info gets three spaces
			// and Error two.
			String line = Formats.formatLocalDateTime(item.timestamp)
					+ " [" + item.level + "] "
					+ StringUtils.repeat(' ', 7 - item.level.name().length()) + item.text;

			if (item.action == null)
			{
				Label label = new Label(line);

				label.setId(item.level.name());

				this.container.getChildren().setAll(label);
			}
			else
			{
				Region actionNode = item.action.createNode(this.listView);

				// Only the first marker is replaced; later ones stay as plain text.
				int index = line.indexOf("{ACTION}");

				if (index == -1)
				{
					// Add space between the text label and the action node.
					Label label = new Label(line + " ");

					label.setId(item.level.name());

					this.container.getChildren().setAll(label, actionNode);
				}
				else
				{
					Label label1 = new Label(line.substring(0, index));

					label1.setId(item.level.name());

					// Adding 8 skips the eight characters of "{ACTION}".
					Label label2 = new Label(line.substring(index + 8));

					label2.setId(item.level.name());

					this.container.getChildren().setAll(label1, actionNode, label2);
				}
			}

			setGraphic(this.container);
		}
	}
}
