/*
 * Shows every account in a table, sorted by the account store, and lets the user add, edit and
 * delete accounts. Add and edit open the same edit pane in a dialog. The controller listens to the
 * account store and rebuilds its rows after each add, update or removal, and stops listening in
 * onDispose.
 */
package stocks2.core.accounts;

import java.util.List;
import java.util.function.Function;

import app.format.Messages;
import app.format.StockMath;
import app.measure.DataType;
import app.measure.MeasureRegistry;
import app.measure.Pair2;
import app.ui.edit.EditMode;
import stocks2.core.filter.TradeListener;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.gui.EditDialog;
import stocks2.tables.DeletableTable;

/**
 * The accounts page: every account, with add, edit and delete.
 */
public final class AccountsController extends DeletableTable<Account> implements TradeListener
{
	public AccountsController(CoreData data)
	{
		super(data, false, Messages.get("AccountsController.help"));
		// It must be removed again in onDispose, or the store keeps calling a disposed page.
		data.accountStore.addListener(this);
	}

	@Override
	protected MeasureRegistry createColumnSpec()
	{
		return AccountColumns.INSTANCE;
	}

	@Override
	protected List loadItems()
	{
		return getPortfolio().accountStore.sortedAccounts();
	}

	@Override
	protected String describeCount(int count)
	{
		return StockMath.pluralize(count, "account");
	}

	@Override
	public void addRow()
	{
		openEditor(new Account(), EditMode.Add);
	}

	@Override
	protected void onItemActivated(SessionTransaction item)
	{
		openEditor((Account) item, EditMode.Edit);
	}

	private void openEditor(Account account, EditMode mode)
	{
		// Once saved, the account is selected and scrolled into view.
		AccountEditPane editor = new AccountEditPane(getPortfolio(), this::selectAndShow);
		editor.setItemAndMode(account, mode);
		new EditDialog(statusBar, editor).show();
	}

	@Override
	protected String buildDeleteMessage(List selected, List<Account> deletable)
	{
		// The count covers only the deletable accounts, not every selected row.
		return "You are about to delete " + StockMath.pluralize(deletable.size(), "account")
				+ ".\n\nThis operation cannot be undone. Are you sure you want to proceed ?";
	}

	@Override
	protected void onItemsDeleted(List items)
	{
		getPortfolio().accountStore.deleteAll(items);
	}

	@Override
	public void onAccountAdded(Account added)
	{
		reload();
	}

	@Override
	public void onPairAdded(Pair2 updated)
	{
		// Any updated pair triggers a rebuild, whatever field changed.
		reload();
	}

	@Override
	public void onAccountRemoved(Account removed)
	{
		reload();
	}

	private void reload()
	{
		// Nothing is loaded before the page is first shown.
		if (masterItems != null)
		{
			rebuildItems();
		}
	}

	@Override
	public void onDispose()
	{
		getPortfolio().accountStore.removeListener(this);
	}

	/**
	 * One shared instance defines the columns; each column reads a single field of the row's
	 * Account.
	 */
	private static final class AccountColumns extends MeasureRegistry
	{
		static final AccountColumns INSTANCE = new AccountColumns();

		private AccountColumns()
		{
			addMeasure("Name", DataType.String).withValueFunction((Function<Account, Object>) a -> a.name);
			addMeasure("Type", DataType.String).withValueFunction((Function<Account, Object>) a -> a.type.label);
			// Open accounts show an empty cell rather than No.
			addMeasure("Closed ?", DataType.String).withValueFunction((Function<Account, Object>) a -> a.closed ? "Yes" : "");
			addMeasure(Messages.get("AccountEditor.tag1"), DataType.String).withValueFunction((Function<Account, Object>) a -> a.accountTag1.shortName);
			addMeasure(Messages.get("AccountEditor.tag2"), DataType.String).withValueFunction((Function<Account, Object>) a -> a.accountTag2.shortName);
			addMeasure(Messages.get("AccountEditor.tag3"), DataType.String).withValueFunction((Function<Account, Object>) a -> a.accountTag3.shortName);
		}
	}
}
