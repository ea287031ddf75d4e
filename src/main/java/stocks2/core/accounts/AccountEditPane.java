/*
 * Edits one account in a dialog. prepare loads the record's fields into the editors, and
 * applyChanges writes them back onto a record. The record then reaches the account store through
 * addItem for a new account or updateItem for an edited one.
 */
package stocks2.core.accounts;

import java.util.Arrays;
import java.util.function.Consumer;

import javafx.application.Platform;

import app.db.DbRecord;
import app.measure.Pair2;
import app.ui.editors.TextEditor;
import app.widget.CheckBoxWidget;
import app.widget.combo.ComboWidget;
import stocks2.core.store.CoreData;
import stocks2.core.tags.Tag;
import stocks2.gui.dialogs.AbstractEditPane;
import stocks2.gui.dialogs.ReferenceTxnSelector;

/**
 * Edits an account: its name, tax wrapper, whether it is closed and its three tags.
 */
public final class AccountEditPane extends AbstractEditPane
{
	private final TextEditor name = new TextEditor();
	private final ComboWidget type = new ComboWidget();
	private final CheckBoxWidget closed = new CheckBoxWidget();
	private final ReferenceTxnSelector tag1;
	private final ReferenceTxnSelector tag2;
	private final ReferenceTxnSelector tag3;

	public AccountEditPane(CoreData data, Consumer<Account> onSaved)
	{
		super(data, "AccountEditor", onSaved);
		type.setOptions(Arrays.asList(AccountType.values()));
		// Each selector offers the tags for its own slot, so tag1 to tag3 are kept apart.
		tag1 = new ReferenceTxnSelector(data, Tag.accountTag1);
		tag2 = new ReferenceTxnSelector(data, Tag.accountTag2);
		tag3 = new ReferenceTxnSelector(data, Tag.accountTag3);

		addField("AccountEditor.name", name);
		addField("AccountEditor.type", type);
		addField("AccountEditor.closed", closed);
		addField("AccountEditor.tag1", tag1);
		addField("AccountEditor.tag2", tag2);
		addField("AccountEditor.tag3", tag3);

		// The request waits for a later pass of the JavaFX thread instead of running during
		// construction.
		Platform.runLater(name::requestFocus);
	}

	@Override
	protected void prepare(DbRecord record)
	{
		var a = (Account) record;
		name.setValue(a.name);
		type.setValue(a.type);
		closed.setValue(a.closed);
		tag1.setValue(a.accountTag1);
		tag2.setValue(a.accountTag2);
		tag3.setValue(a.accountTag3);
	}

	@Override
	protected void applyChanges(DbRecord record)
	{
		var a = (Account) record;
		a.name = (String) name.getValue();
		a.type = (AccountType) type.getValue();
		a.closed = closed.getSelected();
		// When nothing is selected, the selector's default is stored.
		a.accountTag1 = tag1.selectedOrDefault();
		a.accountTag2 = tag2.selectedOrDefault();
		a.accountTag3 = tag3.selectedOrDefault();
	}

	@Override
	protected void addItem(DbRecord record)
	{
		getPortfolio().accountStore.insertOne((Account) record);
	}

	@Override
	protected void updateItem(DbRecord record)
	{
		// The pair holds the unedited item first and the edited record second.
		getPortfolio().accountStore.updateChange(new Pair2<>((Account) getItem(), (Account) record));
	}
}
