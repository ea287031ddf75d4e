package app.treemap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import log.Log;
import app.ui.dialog2.MessageDialog;
import app.ui.dialog2.StatusReporter;
import ui.Tab2;

/**
 * Base canvas control based on two-level TreeMap models.
 */
public class TreeMapPane
      extends Pane
      implements Tab2 {

   /*
    * These are the current tiles to be displayed, keyed by their tree node.
    */
   private Map tiles;

   /*
    * This is the current tree being displayed, via its encoding in the tiles.
    */
   private TreeMapNode root;

   /*
    * Holds the model associated with this pane.
    */
   protected final StatusReporter selectionModel;

   /**
    * Focus traversal lets the pane receive the Ctrl+A key press.
    */
   public TreeMapPane() {
      tiles = new HashMap<>();
      selectionModel = new StatusReporter();

      getStyleClass().add("treemap-background");
      setFocusTraversable(true);
      setOnKeyPressed(event -> onKeyPressed(event));
   }

   @Override
   public Region getContent() {
      return this;
   }

   @Override
   public void onHide() {

      // Nothing is laid out until setRoot has been called.
      if (root == null) {
         return;
      }

      // ===== layout of tiles

      tiles.clear();
      // Tiles are rebuilt in the unit square; layoutChildren scales their bounds to the pane's
      // current size.
      layoutTree(root, new Rectangle2(0.0, 0.0, 1.0, 1.0));

      // Add the tiles
      getChildren().setAll(tiles.values());
      // Add the tile labels
      final List labels = new ArrayList();
      // Labels are added after all tiles so text draws above every tile. All titles come first,
      // then details, then minis.
      tiles.values().forEach(tile -> labels.add(((TreeMapTile) tile).titleLabel.text));
      tiles.values().forEach(tile -> labels.add(((TreeMapTile) tile).detailLabel.text));
      tiles.values().forEach(tile -> labels.add(((TreeMapTile) tile).miniLabel.text));
      getChildren().addAll(labels);
   }

   @Override
   public final void setModel(MessageDialog model) {
      selectionModel.setDialog(model);
   }

   @Override
   public final MessageDialog getModel() {
      return selectionModel.getDialog();
   }

   // ===== tree layout methods

   private void layoutTree(TreeMapNode node, Rectangle2 bounds) {

      // We have either reached a leaf, or a calculated tile.
      if (node.getChildren().isEmpty()) {
         // A node without children becomes one tile, including a group node left empty.
         tiles.put(node, createTile(node, bounds));
         return;
      }

      double value = node.getValue();
      // A zero total would divide by zero below, so the subtree gets no tiles and only a warning.
      if (value == 0.0) {
         Log.warning("Strange - zero-size region detected !");
         return;
      }

      for (final Object object : node.getChildren()) {

         final TreeMapNode child = (TreeMapNode) object;
         // A NaN child is neither drawn nor subtracted from the remaining value.
         if (Double.isNaN(child.getValue())) {
            // Children without a valid value are skipped.
            continue;
         }

         int side;
         // Slicing along the longer side keeps tiles closer to square.
         if (bounds.getAspect() > 1.0) {
            // Wider than tall: slice off the west side
            side = 1;
         }
         else {
            side = 2;
         }

         // The fraction is of the remaining value, not of the original total. For 50, 30, 20 in
         // the unit square: west 0.5, then 30/50 of the north of the remaining strip, then 20/20
         // fills the rest.
         final double fraction = child.getValue() / value;
         layoutTree(child, bounds.slice(fraction, side));
         bounds = bounds.remainder(fraction, side);
         value -= child.getValue();
      }
   }

   @Override
   protected void layoutChildren() {
      super.layoutChildren();

      for (final Object o : tiles.values()) {
         final TreeMapTile tile = (TreeMapTile) o;

         // Unit bounds are scaled by the pane size, minus 1 px as a gap. Width 0.5 in an 800 px
         // pane gives 399 px.
         final double w = getWidth();
         final double h = getHeight();
         final double x = tile.bounds.x * w;
         final double y = tile.bounds.y * h;
         final double width = (tile.bounds.width * w) - 1.0;
         final double height = (tile.bounds.height * h) - 1.0;

         tile.relocate(x, y);
         tile.resize(width, height);

         // Try to align the tile labels ..
         tile.titleLabel.layoutIn(tile, width, height);
         tile.detailLabel.layoutIn(tile, width, height);
         tile.miniLabel.layoutIn(tile, width, height);

         // Decide which labels should be displayed.
         if (tile.hovered || tile.titleLabel.fitsIn(width, height)) {
            // If either hovering or fully fits in, then show title only.
            tile.titleLabel.setTextVisible(true);
            // Hover forces the full title even when it overflows. Otherwise the largest label that
            // fits is shown, or none.
            tile.detailLabel.setTextVisible(false);
            tile.miniLabel.setTextVisible(false);
         }
         else if (tile.detailLabel.fitsIn(width, height)) {
            // Display the first line of the title.
            tile.titleLabel.setTextVisible(false);
            tile.detailLabel.setTextVisible(true);
            tile.miniLabel.setTextVisible(false);
         }
         else if (tile.miniLabel.fitsIn(width, height)) {
            // Display the shortened title.
            tile.titleLabel.setTextVisible(false);
            tile.detailLabel.setTextVisible(false);
            tile.miniLabel.setTextVisible(true);
         }
         else {
            // Not a big enough area to worry about text.
            tile.titleLabel.setTextVisible(false);
            tile.detailLabel.setTextVisible(false);
            tile.miniLabel.setTextVisible(false);
         }
      }
   }

   // ===== layout utility routines

   /**
    * A finished, immutable collection of tiles, as laid out by
    * <code>onHide()</code> method.
    */
   public final Collection getTiles() {
      // A read-only view over the live map, so it reflects later rebuilds.
      return Collections.unmodifiableCollection(tiles.values());
   }

   public final void setRoot(SimpleTreeMapNode simpleTree) {
      root = simpleTree;
   }

   // ===== extensible methods

   private TreeMapTile createTile(TreeMapNode node, Rectangle2 bounds) {
      return new TreeMapTile(this, node, bounds);
   }

   // ===== event handlers

   public final List getSelectedTiles() {
      final List selected = new ArrayList<>();
      for (final Object o : getTiles()) {
         final TreeMapTile tile = (TreeMapTile) o;
         if (tile.selected) {
            selected.add(tile);
         }
      }

      // Re-order by selection time-stamp
      selected.sort(Comparator.comparing((TreeMapTile tile) -> tile.selectedSince));
      // Oldest selection first, ordered by selectedSince.
      return selected;
   }

   public final List getSelectedData() {
      return (List) getSelectedTiles().stream()
            .map(tile -> ((TreeMapTile) tile).node.getData())
            .collect(Collectors.toList());
   }

   protected final void setAllSelected(boolean selected) {
      for (final Object o : getTiles()) {
         final TreeMapTile tile = (TreeMapTile) o;
         tile.setSelected(selected);
      }
   }

   // ===== key-handlers

   protected void onKeyPressed(final KeyEvent event) {
      if (event.isControlDown()) {
         if (event.getCode() == KeyCode.A) {
            // Ctrl+A selects every tile and consumes the event.
            setAllSelected(true);
            notifySelectionChanged();
            event.consume();
         }
      }
   }

   // ===== mouse-handlers

   protected void onTileClicked(TreeMapTile tile, MouseEvent event) {
      // Only single clicks count. Secondary goes to the background handler. Primary without Ctrl
      // clears the other tiles. Any other button toggles this tile alone.
      if (event.getClickCount() != 1) {
         return;
      }
      else if (event.getButton() == MouseButton.SECONDARY) {
         onBackgroundClicked(event);
         return;
      }
      // Select the clicked tile, and deselect all others.
      else if (event.getButton() == MouseButton.PRIMARY) {
         // The clicked tile is toggled afterwards, so a plain click on the only selected tile
         // deselects it.
         if (!event.isControlDown()) {
            // If control is not down then you are clearing the selection ...
            for (final Object o : getTiles()) {
               final TreeMapTile otherTile = (TreeMapTile) o;
               if (otherTile != tile) {
                  otherTile.setSelected(false);
               }
            }
         }
      }

      // Toggle the selection state of this tile.
      tile.setSelected(!tile.selected);
      notifySelectionChanged();
   }

   protected void onBackgroundClicked(MouseEvent event) {
      Log.blankLine();
   }

   // ===== notification handlers

   protected void notifySelectionChanged() {
      onSelectionChanged();
   }

   /**
    * Empty hook for subclasses; it runs after every selection change made through the pane.
    */
   public void onSelectionChanged() { }
}
