/*
 * Edits a quantity adjustment to a security holding and loads an AdjustmentTransaction into the
 * shared fields. Only loading is overridden here; saving goes through the inherited fillEntry and
 * applyChanges.
 */
package stocks2.core.editor.entry;

import java.util.function.Consumer;

import app.db.DbRecord;
import app.ui.editors.DecimalEditor;
import stocks2.core.o.trades.AdjustmentTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;

final public class SecurityAdjustmentEditor extends SecurityEditor {

	public SecurityAdjustmentEditor(CoreData core, Consumer<Transaction2> setter) {
		super(core, setter, "SecurityAdjustmentEditor");

		// Replaces the inherited quantity editor before addField runs, so the form shows this
		// DecimalEditor and populate writes to it.
		this.quantityField = new DecimalEditor(false, false, false);

		addField("Date", dateField, "");
		addField("Time", timeField, "");
		addField("Account", accountField, "");
		addField("Security", securityField, "");
		addField("TransactionEditorBase.bucket", bucketField);
		addField("Size of adjustment", quantityField, "");
		addField("Misc.notes", notesField);
	}

	private void populate(AdjustmentTransaction adjust) {
		super.populate(adjust);
		// Sets the quantity after super.populate, so the adjustment's own quantity is what the
		// field ends up showing.
		quantityField.setValue(adjust.quantity);
	}

	@Override
	final protected void populate(Transaction2 obj) {
		populate((AdjustmentTransaction) obj);
	}

	@Override
	final protected void prepare(DbRecord d) {
		populate((AdjustmentTransaction) d);
	}
}
