/*
 * List view that wires a key and mouse handler, a context menu and a custom skin, and lets editing
 * start only through editSelected; subclasses supply insert and delete.
 */
package app.ui.list;

import app.ui.SeparatedContextMenu;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;

public abstract class EditableListView extends ListView implements ChangeListener {
  private final ListViewKeyHandler handler;

  protected final SeparatedContextMenu contextMenu;

  public EditableListView() {
    handler = new ListViewKeyHandler(this);
    getSelectionModel().selectedItemProperty().addListener(this);
    contextMenu = new SeparatedContextMenu();
    // Starts with a placeholder item; onMenuShowing runs every time before the menu appears.
    contextMenu.addItem(new MenuItem("dummy"));
    contextMenu.setOnShowing(k -> onMenuShowing());
    setContextMenu(contextMenu);
    setEditable(true);
    setOnMouseClicked(handler);
    setOnKeyPressed(handler);
    setSkin(new ScrollableListViewSkin(this));
  }

  protected void onMenuShowing() { }

  public abstract void onInsert();

  public abstract void onDelete();

  /** Starts editing the selected item; used for F2 and double-click. */
  public void editSelected() {
    int i = getSelectionModel().getSelectedIndex();
    if (i == -1) return;
    super.edit(i);
  }

  /**
   * Only -1, which ends editing, reaches the base, so default triggers cannot start editing;
   * editSelected calls super.edit directly.
   */
  @Override public void edit(int i) { if (i == -1) super.edit(i); }

  @Override public void scrollTo(Object item) {
    if ((getItems() != null) && (getItems().indexOf(item) != -1)) {
      int indexOf = getItems().indexOf(item);
      // Scrolls only when the item is off screen; the cast depends on the skin set in the
      // constructor.
      if (!((ScrollableListViewSkin) super.getSkin()).isIndexVisible(indexOf)) {
        super.scrollTo(indexOf);
      }
    }
  }
}
