/*
 * Builds the About page as one spaced column: the program's title, the about text given as markup,
 * then a line with the app revision and expected database version and a line with the Java and
 * JavaFX runtime versions.
 */
package stocks2.gui;

import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.format.Messages;
import app.ui.ComponentBase;
import app.ui.StyledTextFlow;
import app.ui.UiFactory;
import stocks2.core.PortlyApp;

/**
 * Names the program, its revision, the database version it expects and the runtime it runs on.
 */
public final class AboutController extends ComponentBase
{
	public AboutController()
	{
		super(Messages.get("AboutController.help"));
	}

	@Override
	public Region getContent()
	{
		PortlyApp app = PortlyApp.getInstance();

		Label title = new Label(Messages.get("DialogOwner.title"));
		title.getStyleClass().add("page-title");

		StyledTextFlow text = new StyledTextFlow("about-text");
		text.addMarkup(Messages.get("AboutController.text"));

		VBox column = UiFactory.newSpacedColumn();
		// Both lines come from message patterns through String.format, so each pattern's
		// placeholders must take its two arguments in this order; an unset system property is
		// passed as null.
		column.getChildren().addAll(title, info, text,
				new Label(String.format(Messages.get("AboutController.revision"), app.appRevision, app.expectedDbVersion)),
				new Label(String.format(Messages.get("AboutController.runtime"), System.getProperty("java.version"), System.getProperty("javafx.runtime.version"))));
		return column;
	}
}
