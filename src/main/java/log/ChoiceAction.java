/*
 * One option of a choice shown in a log line. While its group has no selection, or when it has no
 * group, it renders as a button. Pressing the button stores the option in the group, refreshes the
 * list and runs the action. After the refresh every option in that group renders as a label: the
 * chosen one with a check mark, the others disabled.
 */
package log;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.Region;

public final class ChoiceAction extends Action
{
	private static final Insets PADDING = new Insets(0, 5, 0, 5);

	private ChoiceGroup group;

	public ChoiceAction(String text, ChoiceGroup group, Runnable action)
	{
		this(group, action, text);
	}

	private ChoiceAction(ChoiceGroup group, Runnable action, String text)
	{
		super(text, action);

		this.group = group;
	}

	@Override
	public final Region createNode(ListView view)
	{
		Region button;

		if (this.group == null || this.group.selected == null)
		{
			Button btn = new Button();

			btn.setPadding(PADDING);
			btn.setText(this.text);

			btn.setOnAction(e -> {

				if (this.group != null)
				{
					this.group.selected = this;

					// Refreshing rebuilds the visible cells, so the other options in the group
					// switch from buttons to labels.
					view.refresh();
				}

				this.action.run();
			});

			button = btn;
		}
		else
		{
			Label label = new Label();

			if (this.group.selected == this)
				label.setText(this.text + " \u2714");
			else
			{
				label.setText(this.text);
				label.setDisable(true);
			}

			button = label;
		}

		return button;
	}
}
