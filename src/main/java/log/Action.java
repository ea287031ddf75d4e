/*
 * The clickable part of a log entry. With an action it shows a link-styled label that runs the
 * action on mouse press; with a null action it shows plain text.
 */
package log;

import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class Action
{
	public final String text;
	public final Runnable action;

	public Action(String text, Runnable action)
	{
		this.text = text;
		this.action = action;
	}

	/**
	 * The list view is not used here; ChoiceAction needs it to refresh the list.
	 */
	public Region createNode(ListView listView)
	{
		Label label = new Label(this.text);

		if (this.action != null)
		{
			label.setTextFill(Color.BLUE);
			label.setUnderline(true);
			label.setOnMousePressed(e -> this.action.run());
		}

		return label;
	}
}
