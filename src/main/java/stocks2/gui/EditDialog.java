package stocks2.gui;

import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import app.format.Messages;
import app.ui.dialog2.MessageDialog;
import app.ui.dialog2.StatusReporter;
import ui.Tab2;

/**
 * A window that edits one record: the view's own checks run on Save, and closing with unsaved
 * changes asks first.
 */
public class EditDialog extends MessageDialog
{
	protected final Tab2 editor;

	public EditDialog(StatusReporter owner, Tab2 content)
	{
		this(owner.getDialog(), content);
	}

	public EditDialog(MessageDialog owner, Tab2 content)
	{
		super(owner, Stylesheets.stylesheets);
		this.editor = content;
		initOwner(owner);

		content.setModel(this);
		rootPane.setCenter(content.getContent());
		rootPane.setBottom(createFooter());
		// A view fills its fields in onHide, so the form is filled before the window first shows.
		content.onHide();
		refresh();

		setOnShowing(e -> content.onShow());
		setOnCloseRequest(e -> {
			if (!content.confirmClose())
				e.consume();
		});
	}

	@Override
	protected void customize(HBox buttons)
	{
		Button save = new Button(Messages.get("EditDialog.save"));
		save.setDefaultButton(true);
		// canClose checks and applies the fields; isRefreshable writes the record.
		save.setOnAction(e -> {
			if (editor.canClose() && editor.isRefreshable())
				hide();
		});

		Button cancel = new Button(Messages.get("EditDialog.cancel"));
		cancel.setCancelButton(true);
		cancel.setOnAction(e -> {
			if (editor.confirmClose())
				hide();
		});

		addExtraButtons(buttons);
		buttons.getChildren().addAll(statusLabel, save, cancel);
	}

	/**
	 * Buttons of a subclass, placed before the status line.
	 */
	protected void addExtraButtons(HBox buttons)
	{
	}

	/**
	 * The title names the view's mode, which changes once a new record is saved.
	 */
	public void refresh()
	{
		setTitleText(editor.getTitle());
	}

	@Override
	protected void onClosed()
	{
		editor.onDispose();
		super.onClosed();
	}
}
