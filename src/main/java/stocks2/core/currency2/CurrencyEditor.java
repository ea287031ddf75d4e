/*
 * Base editor for any currency, holding the name and notes fields and copying them to and from a
 * Currency2. The generic prepare and applyChanges entry points, which take a DbRecord, are cast
 * and forwarded to populateFields and readFields. Subclasses override those two to add their own
 * fields. The fields are created but not placed here; each subclass adds them to its own layout.
 */
package stocks2.core.currency2;

import java.util.function.Consumer;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import app.db.DbRecord;
import app.ui.widget.TextAreaWidget;
import app.ui.editors.TextEditor;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.SecurityEditor;
import stocks2.core.store.CoreData;

public class CurrencyEditor extends SecurityEditor {

	final TextEditor nameField;
	final TextAreaWidget notesField;

	public CurrencyEditor(CoreData model, String caption, Consumer<Currency2> callback) {
		super(model, caption, callback);
		nameField = new TextEditor();
		notesField = new TextAreaWidget();
		
		// Lets the notes area take up the spare vertical space when the grid is resized.
		GridPane.setVgrow(notesField.getNode(), Priority.ALWAYS);
	}

	/**
	 * Calls the superclass prepare directly, not this class's override, so prepare and
	 * populateFields do not call each other in a loop.
	 */
	protected void populateFields(Currency2 c) {
		super.prepare(c);
		nameField.setValue((Object) c.shortName);
		notesField.setValue(c.notes);
	}

	public void readFields(Currency2 c) {
		c.shortName = (String) nameField.getValue();
		c.notes = (String) notesField.getValue();
	}

	/**
	 * A record that isn't a Currency2 fails the cast with ClassCastException before any field is
	 * written.
	 */
	@Override
	public void applyChanges(DbRecord p) {
		Currency2 c = (Currency2) p;
		readFields(c);
	}

	@Override
	protected void prepare(DbRecord p) {
		Currency2 c = (Currency2) p;
		populateFields(c);
	}

}
