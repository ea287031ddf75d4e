/*
 * Adds an "Override amount" button to the dialog's toolbar, next to Close and the template button.
 * The button takes the corporate-action record the editor is showing and builds a transaction from
 * it with createVoided. It then opens that transaction, as a new entry, in a separate
 * TemplateDialog. The record, the portfolio and the state all come from the inherited editor,
 * which is cast to CashDistributionEditorBase each time a button is clicked.
 */
package stocks2.core.corpaction.viewer;

import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import app.ui.dialog2.StatusReporter;
import app.ui.edit.EditMode;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.TransactionUtils;
import stocks2.core.editor2.BaseEditor;
import stocks2.core.transaction.records.corporate.CorporateAction;

public final class AmountOverrideDialog extends CloseableDialog
{
	public AmountOverrideDialog(StatusReporter reporter, BaseTransactionDialog parentEditor)
	{
		super(reporter, parentEditor);
	}

	@Override
	protected final void customize(HBox top_bar)
	{
		Button btnClose, btnShowEditor, btnOverrideAmount;
		btnClose = new Button("Close");
		btnClose.setOnAction(e -> this.close());
		// Keeps Close from shrinking below its preferred width when the toolbar is narrow.
		btnClose.setMinWidth(Region.USE_PREF_SIZE);
		btnShowEditor = new Button("View/edit template...");
		btnShowEditor.setOnAction(e -> ((CashDistributionEditorBase)editor).openEditor());
		btnOverrideAmount = new Button("Override amount...");
		btnOverrideAmount.setOnAction(e ->
		{
			//  Create a manual copy of the current record
			CorporateAction zeroVal = ((CorporateAction)((CashDistributionEditorBase)this.editor).getItem());
			Transaction tran = zeroVal.createVoided();
			// Overwrites any notes copied from the record, so the manual override can be told
			// apart from the generated one.
			tran.notes
					= "Created manually, to override a system-generated transaction. It's safe to delete this transaction if it was created in error.";
			//  Open an editor for the copy
			BaseEditor editor
					= TransactionUtils.createHandler(((CashDistributionEditorBase)this.editor).getPortfolio(),
					tran.kind, null);
			// Opened with EditMode.Add, so it is edited as a new transaction; the handler is
			// picked by its kind.
			editor.setItemAndMode(tran, EditMode.Add);
			// The editor's state object is passed as the StatusReporter that TemplateDialog needs.
			new TemplateDialog(((CashDistributionEditorBase)this.editor).state, editor).show();
		});
		// HBox lays children out left to right in this order, so the status label sits after the
		// three buttons.
		top_bar.getChildren().addAll(btnClose, btnShowEditor, btnOverrideAmount, statusLabel);
	}
}
