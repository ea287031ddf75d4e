package stocks2.gui;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import app.format.Messages;
import app.measure.Pair2;
import app.ui.dialog2.MessageDialog;
import stocks2.core.PortlyApp;
import stocks2.pages.PageOrganizer;

/**
 * The main window, which owns the other dialogs.
 */
public class DialogOwner extends MessageDialog
{
	/**
	 * The side bar; selecting one of its pages shows that page in contentPane.
	 */
	public final PageOrganizer portfolioPane = new PageOrganizer();
	public final BorderPane contentPane = new BorderPane();
	/**
	 * Covers the window until the data has loaded, so nothing can be used half loaded.
	 */
	public final VBox loadingOverlay = new VBox(12, new ProgressIndicator(), new Label(Messages.get("DialogOwner.loading")));
	public final EventBus eventBus = new EventBus();

	public DialogOwner()
	{
		super(null, Stylesheets.stylesheets);
		setTitleText(Messages.get("DialogOwner.title"));

		SplitPane split = new SplitPane(portfolioPane, contentPane);
		split.setDividerPositions(0.2);
		SplitPane.setResizableWithParent(portfolioPane, false);

		loadingOverlay.setAlignment(Pos.CENTER);
		loadingOverlay.getStyleClass().add("loading-overlay");

		rootPane.setCenter(new StackPane(split, loadingOverlay));
		rootPane.setBottom(createFooter());

		portfolioPane.setModel(this);

		setWidth(1280);
		setHeight(800);
	}

	@Override
	protected void customize(HBox buttons)
	{
		buttons.getChildren().add(statusLabel);
	}

	/**
	 * Writes an edit of a portfolio; the store then tells its listeners (the side bar, the
	 * portfolio tabs).
	 */
	public static final class EventBus
	{
		public void publish(Pair2 change)
		{
			PortlyApp.getInstance().getModel().portfolios.updateChange(change);
		}
	}
}
