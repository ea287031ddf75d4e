package stocks2.core.currency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;

import app.ui.SeparatedContextMenu;
import stocks2.core.filter.BatchHandler;
import stocks2.core.filter.BulkProcessor;
import stocks2.core.filter.FilteredPriceListener;
import stocks2.core.store.CoreData;
import stocks2.download.DownloadManager;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.request.DownloadRequest;
import stocks2.tables.DeletableTable;

/**
 * A table of the stored securities that pass selectionHelper's conditions; it follows the security
 * and price stores while it is open.
 */
public abstract class SecurityTableView extends DeletableTable<Security> implements BatchHandler, BulkProcessor
{
	/**
	 * Subclasses add the conditions that pick their kind of security.
	 */
	protected final FilteredPriceListener selectionHelper = new FilteredPriceListener(this);

	public SecurityTableView(CoreData data, String helpText)
	{
		super(data, false, helpText);
		data.currencyStore.addListener(selectionHelper);
		// The latest price and its date are read from the price store.
		data.priceStore.addListener(this);
	}

	@Override
	protected final List loadItems()
	{
		return selectionHelper.filterList(getPortfolio().currencyStore.entries());
	}

	@Override
	protected final void onItemsDeleted(List items)
	{
		getPortfolio().currencyStore.deleteAll(items);
	}

	@Override
	public final void handleStart(Collection added)
	{
		if (masterItems != null)
		{
			masterItems.addAll(added);
			createFooterField();
		}
	}

	@Override
	public final void handleBatch(Collection changes)
	{
		if (reapplyFilter())
		{
			applyFilter(buildPredicate());
		}
		else
		{
			refresh();
		}
	}

	@Override
	public final void processBulk(Collection changes)
	{
		refresh();
	}

	@Override
	public final void handleEnd(Collection removed)
	{
		if (masterItems != null)
		{
			masterItems.removeAll(removed);
			createFooterField();
		}
	}

	/**
	 * Whether an edited row is matched against the search text again, so it may drop out of view.
	 */
	protected boolean reapplyFilter()
	{
		return false;
	}

	@Override
	protected void populateContextMenu(SeparatedContextMenu menu, TableCell cell)
	{
		List selected = new ArrayList(getSelectionModel().getSelectedItems());
		if (!selected.isEmpty())
		{
			MenuItem download = new MenuItem("Download latest prices");
			download.setOnAction(e -> downloadPrices(selected));
			menu.addItem(download);
		}
		addGroupMenu(menu);
	}

	/**
	 * Adds the entries that act on a group of securities; there are none by default.
	 */
	protected void addGroupMenu(SeparatedContextMenu menu)
	{
	}

	protected void downloadPrices(List selected)
	{
		var request = new DownloadRequest(DownloadType.PricesOnly, FetchMode.Partial);
		DownloadManager.instance.enqueueAll(request, selected);
	}

	@Override
	public void onDispose()
	{
		getPortfolio().currencyStore.removeListener(selectionHelper);
		getPortfolio().priceStore.removeListener(this);
	}
}
