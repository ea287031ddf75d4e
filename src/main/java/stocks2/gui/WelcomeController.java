package stocks2.gui;

import java.util.concurrent.ThreadLocalRandom;

import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.format.Messages;
import app.ui.ComponentBase;
import app.ui.StyledTextFlow;
import app.ui.UiFactory;

/**
 * The first page: what the program does, where to start, and one of the startup tips.
 */
public final class WelcomeController extends ComponentBase
{
	/**
	 * The tips are "startup tip.1" to "startup tip.N" in "startup tips.txt".
	 */
	private static final int TIP_COUNT = 5;

	public WelcomeController()
	{
		super(Messages.get("WelcomeController.help"));
	}

	@Override
	public Region getContent()
	{
		Label title = new Label(Messages.get("WelcomeController.title"));
		title.getStyleClass().add("page-title");

		StyledTextFlow text = new StyledTextFlow("welcome-text");
		text.addMarkup(Messages.get("WelcomeController.text"));

		StyledTextFlow tip = new StyledTextFlow("startup-tip");
		tip.addMarkup(Messages.get("startup tip." + ThreadLocalRandom.current().nextInt(1, TIP_COUNT + 1)));

		VBox column = UiFactory.newSpacedColumn();
		column.getChildren().addAll(title, info, text, tip);
		return column;
	}
}
