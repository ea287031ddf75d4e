/*
 * Edits a primary currency's name and notes. When the editor is in edit mode, the name field is
 * disabled once the fields are loaded, so an existing primary currency's name can't be changed.
 * Both the prepare entry point and populateFields lead to loadPrimary.
 */
package stocks2.core.currency2;

import java.util.function.Consumer;

import javafx.application.Platform;

import app.db.DbRecord;
import app.ui.edit.EditMode;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.store.CoreData;

public final class PrimaryCurrencyEditor extends CurrencyEditor {
	
	public PrimaryCurrencyEditor(CoreData model, Consumer<Currency2> createCallback) {
		super(model, "PrimaryCurrencyEditor", createCallback);
		addField("PrimaryCurrencyEditor.name", nameField);
		addField("Misc.notes", notesField);
		Platform.runLater(nameField::requestFocus);
	}
	
	private void loadPrimary(PrimaryCurrency c) {
		super.populateFields(c);
		// The mode is checked after the fields are filled, so in add mode the name stays editable
		// and in edit mode it is shown but locked.
		if (mode == EditMode.Edit) {
			nameField.setEnabled(false);
		}

	}

	@Override
	protected final void populateFields(Currency2 c) {
		loadPrimary((PrimaryCurrency) c);
	}

	/**
	 * The cast fails with ClassCastException for any record that isn't a PrimaryCurrency.
	 */
	@Override
	protected final void prepare(DbRecord p) {
		PrimaryCurrency g = (PrimaryCurrency) p;
		loadPrimary(g);
	}

}
