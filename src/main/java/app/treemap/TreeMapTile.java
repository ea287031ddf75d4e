package app.treemap;

import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

/**
 * Separate tile for each element in the tree map, that is, for each leaf Node.
 */
public final class TreeMapTile
      extends Region {

   // The node backing this tile ...
   public final TreeMapNode node;

   // The tile's parent TreeMapPane.
   protected final TreeMapPane pane;

   /**
    * Fractions of the unit square, not pixels.
    */
   final Rectangle2 bounds;

   // Three alternative labels, chosen by the available space.
   final TileLabel titleLabel;

   final TileLabel detailLabel;

   final TileLabel miniLabel;

   boolean hovered;

   public long selectedSince = 0L;

   boolean selected;

   public TreeMapTile(TreeMapPane pane, TreeMapNode node, Rectangle2 bounds) {

      this.node = node;
      this.bounds = bounds;
      this.pane = pane;

      setBackground(node.getBackground());
      // Unmanaged, so only TreeMapPane.layoutChildren positions and sizes the tile.
      setManaged(false);
      setOnMouseEntered(this::onHoverStart);
      setOnMouseExited(this::onHoverEnd);
      setOnMousePressed(this::onPress);
      setOnMouseReleased(this::onRelease);
      setOnMouseClicked(this::onClick);

      // labels to be adjusted to tile size in overridden layout code
      titleLabel = new TileLabel(node.getTitle(), true, true);

      // The detail label keeps only the first line. The mini label is also cut to four characters
      // plus "...".
      detailLabel = new TileLabel(node.getTitle(), true, false);

      miniLabel = new TileLabel(node.getTitle(), false, false);
   }

   // ===== handlers

   protected final void onHoverStart(MouseEvent event) {
      getStyleClass().add("treemap-hover");
      // Focus moves to the hovered tile; key events then bubble up to the pane's handler.
      requestFocus();
      hovered = true;
      // Hovering changes which label is shown, so the pane must lay out again.
      pane.requestLayout();
   }

   protected final void onHoverEnd(MouseEvent event) {
      getStyleClass().removeAll("treemap-hover");
      hovered = false;
      pane.requestLayout();
   }

   protected final void onPress(MouseEvent me) {
      // The BACK button gets no pressed style
      if (!me.getButton().name().equals("BACK")) {
         // Button names are compared as text. add and remove are paired, so one press leaves no
         // extra class.
         getStyleClass().add("treemap-mouse-pressed");
      }
   }

   protected final void onRelease(MouseEvent me) {
      if (!me.getButton().name().equals("BACK")) {
         getStyleClass().remove("treemap-mouse-pressed");
      }

      requestFocus();
   }

   protected final void onClick(MouseEvent event) {
      pane.onTileClicked(this, event);
   }

   // ===== selection

   public final void setSelected(boolean isSelected) {
      // A no-op when the state is unchanged, so the selection time is kept and the style class is
      // not added twice.
      if (isSelected == selected) {
         return;
      }
      this.selected = isSelected;
      if (this.selected) {
         getStyleClass().add("treemap-selected");
         // Used only to order selections; it is reset to 0 on deselect.
         selectedSince = System.nanoTime();
      }
      else {
         selectedSince = 0L;
         getStyleClass().remove("treemap-selected");
      }
   }
}
