/*
 * A scroll pane whose requestFocus override does nothing, so it never takes keyboard focus.
 */
package stocks2.sell.panel;

import java.util.Objects;

import javafx.scene.control.ScrollPane;

final class FocuslessScrollPane extends ScrollPane
{
  FocuslessScrollPane(final HoldingSalePane sale)
  {
    Objects.requireNonNull(sale);
  }
  
  @Override
  public final void requestFocus()
  {
    // never takes focus
  }
}
