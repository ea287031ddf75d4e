/*
 * Presents currencies in a table browser and routes every add, edit, delete-prompt and download
 * action to the matching currency-specific code. The add menu and the add button both offer the
 * two currency types, and picking one opens an editor on a freshly created currency. Activating a
 * row opens the same kind of editor on the existing currency. The kind of editor and dialog
 * depends on the security type. Price downloads for the selection are queued on the shared
 * download manager.
 */
package stocks2.core.currency2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import app.format.Messages;
import app.format.StockMath;
import app.measure.MeasureRegistry;
import app.ui.SeparatedContextMenu;
import app.ui.edit.EditMode;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityTableView;
import stocks2.core.currency.SecurityType;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.download.DownloadManager;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.request.DownloadRequest;
import stocks2.gui.EditDialog;

public final class CurrencyBrowser extends SecurityTableView {

	/**
	 * Supplies the singular or plural noun that the base table uses when it reports how many rows
	 * it holds.
	 */
	@Override
	protected final String describeCount(int count) {
		return StockMath.pluralize(count, "currency", "currencies");
	}

	@Override
	protected final MeasureRegistry createColumnSpec() {
		return CurrencyColumns.INSTANCE;
	}

	public CurrencyBrowser(CoreData model) {
		super(model, Messages.get("CurrencyBrowser.help"));
		// Registers a selection filter named "currencies" that keeps items whose isCurrency() returns
		// true.
		selectionHelper.addCondition("currencies", (Predicate<Security>) i -> i.isCurrency());
	}

	/**
	 * Wraps the currency-type items in a submenu so that the add entry in the table's menu opens a
	 * list of the two currency kinds.
	 */
	@Override
	protected final MenuItem createAddMenuItem() {
		Menu menu = new Menu("Add new currency");
		menu.getItems().addAll(currencyTypeItems());
		return menu;
	}

	@Override
	protected final Button createAddButton() {
		var btn = new Button();
		btn.setText(Messages.get("table.add new"));

		// The button has no menu of its own, so a separate context menu is built and shown beside
		// the click point.
		SeparatedContextMenu m = new SeparatedContextMenu();
		m.getItems().addAll(currencyTypeItems());
		btn.setOnMouseClicked((e) -> {
			// Offsetting the menu 10 pixels right and down from the pointer keeps it from opening
			// directly under the cursor.
			m.show(statusBar.getDialog(), e.getScreenX() + 10.0, e.getScreenY() + 10.0);
		});
		return btn;
	}

	/**
	 * Each call builds new MenuItem instances, so the add submenu and the button's context menu
	 * never share the same items.
	 */
	private List currencyTypeItems() {
		var items = new ArrayList<MenuItem>();
		items.add(createMenuItem(SecurityType.PrimaryCurrency));
		items.add(createMenuItem(SecurityType.DerivedCurrency));
		return items;
	}

	private MenuItem createMenuItem(SecurityType ccy) {
		var out = new MenuItem(ccy.description);
		out.setOnAction(e -> {
			// A null position tells openEditor to create a new currency of this type rather than
			// edit one.
			openEditor(ccy, null);
		});
		return out;
	}

	@Override
	public final void addRow() {
		// Rows can't be inserted inline here; new currencies come only through the add menu or
		// button, so the status bar shows a warning instead.
		statusBar.warning(Messages.get("table.ins not supported"));
	}

	/**
	 * Both editors report back through onItemActivated, so a currency saved from either editor is
	 * reopened through the same path as a row activation. Any type other than the two currency
	 * kinds fails at once with IllegalStateException.
	 */
	private void openEditor(SecurityType type, Security position) {
		CurrencyEditor edit;
		switch (type) {
		case DerivedCurrency:
			edit = new DerivedCurrencyEditor(getPortfolio(), this::onItemActivated);
			break;
		case PrimaryCurrency:
			edit = new PrimaryCurrencyEditor(getPortfolio(), this::onItemActivated);
			break;
		default:
			throw new IllegalStateException("Unexpected currency type : " + type);
		}
		// The add path casts the new security to Currency2, so the type passed in must be one
		// whose created security is a currency.
		if (position == null) {
			var ccy = (Currency2) Security.create(type);
			edit.setItemAndMode(ccy, EditMode.Add);
			new EditDialog(statusBar, edit).show();
		} else {
			edit.setItemAndMode(position, EditMode.Edit);
			// An existing primary currency gets the tabbed dialog with its FX-pair tabs. A derived
			// currency is edited in the plain editor alone.
			if (type == SecurityType.PrimaryCurrency) {
				var ccy = (PrimaryCurrency) position;
				var dlg = new PrimaryCurrencyEditDialog(ccy, edit);
				new EditDialog(statusBar, dlg).show();
				
			} else {
				new EditDialog(statusBar, edit).show();
			}

		}
	}

	@Override
	protected final boolean reapplyFilter() {
		return true;
	}

	@Override
	protected final void onItemActivated(SessionTransaction p) {
		var inst = (Security) p;
		// The cast runs before this check, so a null row reaches here as null and is rejected
		// before its type is read.
		if (inst == null)
			throw new IllegalArgumentException();
		openEditor(inst.securityType, inst);
	}

	@Override
	protected final String buildDeleteMessage(List items, List<Security> nonDeletable) {
		String message;
		// With a single item, the prompt names the first non-deletable entry. Otherwise it lists
		// every non-deletable short name: two entries EUR and GBP give "[EUR, GBP]".
		if (items.size() == 1) {
			var position = nonDeletable.getFirst();
			message = "You are about to remove the following currency from the database: " + position.shortName;
		} else {
			String symbols = (String) nonDeletable.stream().map(k -> k.shortName).collect(Collectors.joining(", "));
			message = "The following currencies are not being used and can be safely removed from the database: [" + symbols + "]";
		}
		// Both forms of the message end with the same warning and confirmation question.
		message += ".\n\nThis operation cannot be undone. Are you sure you want to proceed ?";
		return message;
	}

	@Override
	protected final void addGroupMenu(SeparatedContextMenu menu) {

	}

	@Override
	protected final void downloadPrices(List selected) {
		// Groups in the selection are expanded into their members, with an empty first list,
		// before the prices-only, partial-fetch request is queued for all of them.
		var toDownload = DownloadManager.expandGroups(Collections.emptyList(), selected);
		var dlr = new DownloadRequest(DownloadType.PricesOnly, FetchMode.Partial);
		DownloadManager.instance.enqueueAll(dlr, toDownload);
	}

}
