package stocks2.core.currency;

import java.util.function.Consumer;

import app.db.DbRecord;
import app.measure.Pair2;
import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.AbstractEditPane;

/**
 * Base of the panes that edit a security record; a save writes it to the security store.
 */
public abstract class SecurityEditor extends AbstractEditPane
{
	public SecurityEditor(CoreData data, String titleKey, Consumer onSaved)
	{
		super(data, titleKey, onSaved);
	}

	@Override
	protected void addItem(DbRecord record)
	{
		getPortfolio().currencyStore.insertOne((Security) record);
	}

	@Override
	protected void updateItem(DbRecord record)
	{
		getPortfolio().currencyStore.updateChange(new Pair2<>((Security) getItem(), (Security) record));
	}
}
