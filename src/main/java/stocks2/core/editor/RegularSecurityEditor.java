/*
 * Edits the general attributes of a Security: short and full names, notes, three tag selectors,
 * leverage, and the archived and benchmark flags. The constructor registers each widget with the
 * SecurityEditor base through addField. prepare copies a record's fields into the widgets after
 * the base class has prepared, and applyChanges writes the widget values back onto the same
 * Security fields, so the two methods must stay in step field by field.
 */
package stocks2.core.editor;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import app.db.DbRecord;
import app.widget.CheckBoxWidget;
import app.ui.widget.TextAreaWidget;
import app.ui.editors.DecimalEditor;
import app.ui.editors.TextEditor;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityEditor;
import stocks2.core.store.CoreData;
import stocks2.core.tags.Tag;
import stocks2.gui.dialogs.ReferenceTxnSelector;

public final class RegularSecurityEditor extends SecurityEditor {

	private TextEditor name = new TextEditor();
	private TextEditor fullName = new TextEditor(true);
	private TextAreaWidget notes = new TextAreaWidget();
	private DecimalEditor leverage;
	private CheckBoxWidget archived;
	private CheckBoxWidget benchmark;

	private ReferenceTxnSelector tag1;
	private ReferenceTxnSelector tag2;
	private ReferenceTxnSelector tag3;

	public RegularSecurityEditor(CoreData cxt, Consumer parent) {
		super(cxt, "RegularSecurityEditor", parent);
		// Marks the notes area to take up spare vertical space when it sits in a GridPane.
		GridPane.setVgrow(notes.getNode(), Priority.ALWAYS);

		leverage = new DecimalEditor(false, false, false);
		archived = new CheckBoxWidget();
		benchmark = new CheckBoxWidget();

		tag1 = new ReferenceTxnSelector(cxt, Tag.securityTag1);
		tag2 = new ReferenceTxnSelector(cxt, Tag.securityTag2);
		tag3 = new ReferenceTxnSelector(cxt, Tag.securityTag3);

		addField("RegularSecurityEditor.name", name);
		addField("RegularSecurityEditor.full name", fullName);

		addField("RegularSecurityEditor.tag1", tag1);
		addField("RegularSecurityEditor.tag2", tag2);
		addField("RegularSecurityEditor.tag3", tag3);

		addField("RegularSecurityEditor.leverage", leverage);
		addField("RegularSecurityEditor.archived", archived);
		addField("RegularSecurityEditor.benchmark", benchmark);
		addField("Misc.notes", notes);

		// Focus is requested later on the JavaFX application thread, once the constructor has
		// returned, rather than during construction.
		Platform.runLater(name::requestFocus);
	}

	@Override
	public final void applyChanges(DbRecord record) {
		var s = (Security) record;
		s.shortName = (String) name.getValue();
		s.longName = (String) fullName.getValue();
		s.notes = (String) notes.getValue();
		// intValue truncates toward zero, so an entered leverage of 2.7 is stored as 2; prepare
		// wraps the stored int back into a BigDecimal.
		s.leverage = ((BigDecimal) leverage.getValue()).intValue();
		s.archived = archived.getSelected();
		s.benchmark = benchmark.getSelected();
		s.tag1 = tag1.selectedOrDefault();
		s.tag2 = tag2.selectedOrDefault();
		s.tag3 = tag3.selectedOrDefault();
	}

	@Override
	protected final void prepare(DbRecord record) {
		var s = (Security) record;
		// The cast comes first, so a record that is not a Security fails before the base class
		// prepares anything.
		super.prepare(record);
		name.setValue(s.shortName);
		fullName.setValue(s.longName);
		notes.setValue(s.notes);
		leverage.setValue(new BigDecimal(s.leverage));
		archived.setValue(s.archived);
		benchmark.setValue(s.benchmark);
		tag1.setValue(s.tag1);
		tag2.setValue(s.tag2);
		tag3.setValue(s.tag3);
	}
}
