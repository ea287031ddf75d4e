/*
 * Edit dialog whose toolbar holds Close, a button that opens the template editor, and the status
 * label. The inherited editor is cast to CashDistributionEditorBase only when the template button
 * is clicked.
 */
package stocks2.core.corpaction.viewer;

import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import app.ui.dialog2.StatusReporter;
import stocks2.gui.EditDialog;

public class CloseableDialog extends EditDialog
{
	public CloseableDialog(StatusReporter reporter, BaseTransactionDialog parentEditor)
	{
		super(reporter, parentEditor);
	}

	@Override
	protected void customize(HBox top_bar)
	{
		Button btnClose, btnShowEditor;
		btnClose = new Button("Close");
		btnClose.setOnAction(e -> this.close());
		btnShowEditor = new Button("View/edit template...");
		btnShowEditor.setOnAction(e -> ((CashDistributionEditorBase)editor).openEditor());
		// Status label goes last so it stays to the right of the buttons.
		top_bar.getChildren().addAll(btnClose, btnShowEditor, statusLabel);
	}
}
