package app.ui.list;

import javafx.scene.control.skin.ListViewSkin;
import javafx.scene.control.skin.VirtualFlow;

// Lets the list check whether an index is already on screen before scrolling to it.
public final class ScrollableListViewSkin extends ListViewSkin {
  public ScrollableListViewSkin(EditableListView listView) { super(listView); }

  /**
   * True only when index lies between the first and last visible cells inclusive; with no visible
   * cells it is false.
   */
  public final boolean isIndexVisible(int index) {
    boolean inVisibleRange;
    VirtualFlow<?> flow = getVirtualFlow();
    if (flow.getFirstVisibleCell() == null) {
      inVisibleRange = false;
    } else {
      inVisibleRange = (flow.getFirstVisibleCell() != null) &&
        (flow.getLastVisibleCell() != null) &&
        (flow.getFirstVisibleCell().getIndex() <= index) &&
        (flow.getLastVisibleCell().getIndex() >= index);
    }
    return inVisibleRange;
  }
}
