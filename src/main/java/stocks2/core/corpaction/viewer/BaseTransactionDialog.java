/*
 * Read-only base for corporate-action dialogs. Both populate and prepare cast their record to
 * CorporateAction and pass it to applyRecord. applyRecord lets the superclass apply the record
 * first and then puts the formatted quantity held into a text field.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.format.Formats;
import app.format.Messages;
import app.ui.editors.TextEditor;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;

public abstract class BaseTransactionDialog extends CashDistributionEditorBase
{
	final TextEditor editor = new TextEditor();

	public BaseTransactionDialog(CoreData model, String titleKey)
	{
		// Looks up the title under titleKey and the help text under titleKey + ".help", so both
		// keys must exist in Messages.
		this(model, Messages.get(titleKey), Messages.get(titleKey + ".help"));
	}

	public BaseTransactionDialog(CoreData model, String title, String help)
	{
		super(model, title, help);
	}

	@Override
	protected void applyRecord(CorporateAction obj)
	{
		super.applyRecord(obj);
		// Shows quantityHeld formatted as a share count, after the base class has applied the record.
		this.editor.setValue(Formats.decimalFlexible.formatValue(obj.quantityHeld));
	}

	/**
	 * Left empty, so nothing shown here is pushed back to a parent editor.
	 */
	@Override
	protected void refreshParent()
	{
	}

	@Override
	public final boolean hasUnsavedChanges()
	{
		// Final and always false, so closing never prompts about unsaved edits.
		return false;
	}

	@Override
	protected void populate(Transaction2 obj)
	{
		// The cast throws ClassCastException for any Transaction2 that is not a CorporateAction.
		this.applyRecord((CorporateAction) obj);
	}

	@Override
	protected void prepare(DbRecord obj)
	{
		this.applyRecord((CorporateAction) obj);
	}
}
