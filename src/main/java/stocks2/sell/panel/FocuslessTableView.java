/*
 * A table view whose requestFocus override does nothing, so the header-only table never takes
 * keyboard focus.
 */
package stocks2.sell.panel;

import java.util.Objects;

import javafx.scene.control.TableView;

final class FocuslessTableView extends TableView
{
  FocuslessTableView(final HoldingSalePane sale)
  {
    Objects.requireNonNull(sale);
  }
  
  @Override
  public final void requestFocus()
  {
    // never takes focus
  }
}
