package app.ui;

import javafx.collections.ObservableList;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

/**
 * A context menu built in groups: a separator goes in only between two items, never first or twice
 * in a row.
 */
public class SeparatedContextMenu extends ContextMenu {

	public final void addItem(MenuItem item) {
		getItems().add(item);
	}

	public final void addSeparator() {
		ObservableList<MenuItem> items = getItems();
		if (!items.isEmpty() && !(items.getLast() instanceof SeparatorMenuItem)) {
			items.add(new SeparatorMenuItem());
		}
	}

	public final void clearItems() {
		getItems().clear();
	}
}
