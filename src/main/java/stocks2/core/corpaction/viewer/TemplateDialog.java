/*
 * Edit dialog for a transaction editor that adds one "View/edit template..." button to the
 * toolbar, reached through addExtraButtons.
 */
package stocks2.core.corpaction.viewer;

import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import app.ui.dialog2.StatusReporter;
import stocks2.core.editor2.BaseEditor;
import stocks2.gui.EditDialog;

public final class TemplateDialog extends EditDialog
{
	public TemplateDialog(StatusReporter dialog, BaseEditor editor)
	{
		// Passes the reporter's dialog, not the reporter itself, to EditDialog.
		super(dialog.getDialog(), editor);
	}

	@Override
	protected final void addExtraButtons(HBox top_bar)
	{
		Button btnShowEditor;
		btnShowEditor = new Button("View/edit template...");
		// The editor is cast to CashDistributionEditorBase at click time.
		btnShowEditor.setOnAction(e -> ((CashDistributionEditorBase)editor).openEditor());
		top_bar.getChildren().add(btnShowEditor);
	}
}
