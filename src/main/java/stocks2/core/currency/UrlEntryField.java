/*
 * Text editor for a URL with Open and Test buttons placed beside the text box. Open sends
 * non-empty text to the browser. Test runs a non-persistent download using the owner's selected
 * data provider and symbol, but only when the owner reports it is valid. A change listener turns
 * both buttons off while the text is empty and back on otherwise.
 */
package stocks2.core.currency;

import app.format.Browser;
import app.format.Messages;
import app.ui.editors.TextEditor;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import stocks2.download.DataProvider;
import stocks2.download.DownloadManager;
import stocks2.download.tasks.DownloadTask;

/**
 * A text field that includes buttons for opening the text as a URL in a browser,
 * or testing the URL.
 */
public final class UrlEntryField extends TextEditor
{
	private final HBox buttonBox = new HBox();

	private final Button openButton = new Button(Messages.get("UrlEntryField.open button"));

	private final Button testButton = new Button(Messages.get("UrlEntryField.test button"));

	/**
	 * A handle to the security being edited.
	 */
	Security security;

	/**
	 * A handle to the owning field.
	 */
	final SecuritySearchBox owner;

	public UrlEntryField(SecuritySearchBox owner)
	{
		super(true);

		this.owner = owner;

		textControl.setPrefWidth(300.0);
		HBox.setHgrow(textControl, Priority.ALWAYS);

		openButton.setOnAction(e ->
		{
			if (!((String) this.getValue()).isEmpty())
			{
				Browser.openInBrowser((String) this.getValue());
			}
		});

		testButton.setOnAction(e ->
		{
			// The owner's lookup value must be a DataProvider and its symbol value a String, or
			// the casts throw. The download uses this field's current security.
			if (owner.isValid())
			{
				var lookup = (DataProvider) owner.lookup.getValue();
				final var ticker = (String) owner.symbolField.getValue();
				var apiTask = new DownloadTask(highlighter.getDialog(), testButton, lookup, ticker);
				DownloadManager.instance.downloadNonPersistent(apiTask, security, lookup, ticker);
			}
		});

		// Registered on the parent directly, so the button state follows every text change.
		super.addChangeListener(this::updateButtonState);

		buttonBox.setSpacing(5.0);
		// The text control is placed in buttonBox, and getNode returns buttonBox, so the editor is
		// shown as text box plus buttons.
		buttonBox.getChildren().addAll(textControl, openButton, testButton);
	}

	@Override
	public final void addChangeListener(Runnable r)
	{
		super.addChangeListener(r);
	}

	private void updateButtonState()
	{
		if (((String) this.getValue()).isEmpty())
		{
			testButton.setDisable(true);
			openButton.setDisable(true);
		}
		else
		{
			testButton.setDisable(false);
			openButton.setDisable(false);
		}
	}

	@Override
	public final Node getNode()
	{
		return buttonBox;
	}
}
