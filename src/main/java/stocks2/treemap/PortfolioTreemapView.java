package stocks2.treemap;

import app.format.Formats;
import app.treemap.SimpleTreeMapNode;
import app.treemap.TreeMapPane;
import stocks2.core.columns.Position;
import stocks2.core.columns.PositionMap;
import stocks2.core.filter.MessageListener;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.ui.SeriesNames;
import stocks2.util.ActionLabels;

/**
 * The open portfolio's securities as a tree map: each tile's area is the security's valuation, its
 * colour the latest daily change.
 */
public final class PortfolioTreemapView
      extends TreeMapPane
      implements MessageListener {

   private PortfolioTransactionStore store;

   @Override
   public void onPofoUpdated(PortfolioTransactionStore store) {
      this.store = store;
      rebuild();
   }

   /**
    * Prices may have changed while the tab was hidden, so the tiles are rebuilt each time it shows.
    */
   @Override
   public void onShow() {
      if (store != null) {
         rebuild();
      }
   }

   private void rebuild() {
      PositionMap positions = new PositionMap(store, entry -> entry.instrument);
      positions.rebuildGroups();

      SimpleTreeMapNode root = new SimpleTreeMapNode(0.0);
      for (Position position : positions.getPositions()) {
         double value = position.getPriceSnapshot().value;
         // Sold, short and unpriced holdings have no area to draw.
         if (!(value > 0.0)) {
            continue;
         }
         SimpleTreeMapNode tile = new SimpleTreeMapNode(value);
         tile.title = SeriesNames.nameFor(position, -1) + "\n" + Formats.currency.formatValue(value);
         tile.background = ActionLabels.primaryPalette.backgroundFor(position.getDailySimpleReturns().last().value);
         tile.setData(position);
         root.children.add(tile);
      }
      root.layout();
      setRoot(root);
      // TreeMapPane builds its tiles here.
      onHide();
   }
}
