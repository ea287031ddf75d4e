/*
 * Adds price actions to the chart's context menu for the clicked point. It hit-tests the click to
 * a timeline index and series, then looks up that security's stored price for the date. It always
 * offers the security view, and offers edit and delete only when a price exists for that date. It
 * changes no chart data; visit does nothing.
 */
package stocks2.chart.returns2;

import app.format.Messages;
import app.timeline.Timeline;
import app.ui.SeparatedContextMenu;
import app.ui.extract.BaseExtractor;
import app.vector.TaggedVector;
import log.Log;
import stocks2.chart.series.derived.StockScopedSeries;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.price2.Price;
import stocks2.core.price2.PriceEditor;
import stocks2.gui.EditDialog;
import stocks2.core.price2.PriceHistory;
import stocks2.core.price2.PriceRow;
import stocks2.core.store.CoreData;
import stocks2.core.PortlyApp;
import stocks2.util.ActionLabels;
import app.ui.edit.EditMode;

import java.sql.SQLException;

import javafx.geometry.Point2D;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;

public final class PriceEditMenu extends BaseExtractor {

  @Override
  public void onSeriesClick(MouseEvent e, SeparatedContextMenu menu) {
    // hitTest works in the plot node's own coordinates, so the scene position of the mouse is
    // converted first.
    Point2D local = chart.plotNode.sceneToLocal(e.getSceneX(), e.getSceneY());
    Object[] hits = chart.hitTest(local);
    // Slot 0 of the hit array holds the timeline index, or -1 when no point was hit, in which case
    // nothing is added. Slot 2 holds the series, and the cast assumes it is a StockScopedSeries.
    int index = (Integer) hits[0];
    if(index == -1) return;

    StockScopedSeries source = (StockScopedSeries) hits[2];

    CoreData model = PortlyApp.getInstance().getModel();
    Security security = source.scope;
    PriceHistory history = model.priceStore.priceFor(security);

    // The price history is keyed by the integer date, so the timeline index is turned into one.
    int dateInt = Timeline.getCurrent().dateAt(index);
    // This is null when no price is stored for that date; then only the view item is added.
    Price price = history.getEntry(dateInt);

    {
      MenuItem viewDialog = new MenuItem(Messages.get("view security dialog"));
      viewDialog.setOnAction(evt -> {
        ActionLabels.showSecurity(security, chart.getModel());
      });
      menu.addItem(viewDialog);
    }

    if(price != null) {
      MenuItem editItem = new MenuItem("Edit price for " + Timeline.getCurrent().labelAt(index));
      // The editor and row are built only when the item is chosen, from the price found when the
      // menu was opened.
      editItem.setOnAction(evt -> {
        PriceEditor editor = new PriceEditor(model, history, null);
        PriceRow dialog = new PriceRow(price);
        editor.setItemAndMode(dialog, EditMode.Edit);
        new EditDialog(chart.getModel(), editor).show();
      });
      menu.addItem(editItem);

      MenuItem deleteItem = new MenuItem("Delete the price for " + Timeline.getCurrent().labelAt(index));
      deleteItem.setOnAction(evt -> {
        // The price is removed from the in-memory history first and then written through
        // updateOne. Any exception from the write is only logged, and the in-memory deletion
        // stays.
        history.delete(dateInt);
        try {
          PortlyApp.getInstance().getModel().priceStore.updateOne(history);
        } catch(Exception ex) {
          Log.logException("Attempt to delete price failed", ex);
        }
      });
      menu.addItem(deleteItem);
    }
  }

  @Override
  public void visit(Position position, TaggedVector data) {
    // nothing to do, we're just handling the click
  }
}
