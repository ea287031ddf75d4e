/*
 * Mouse-transparent, unmanaged text for a treemap tile; its size is measured once at construction,
 * then tested against the tile's space and centred in it.
 */
package app.treemap;

import javafx.geometry.Point2D;
import javafx.scene.text.Text;

public final class TileLabel {

   public final Text text;

   private double width;

   private double height;

   public TileLabel(String label, boolean withPlusCode,
                    boolean withNewLines) {

      // With withNewLines false, only the text before the first newline is kept, unless that
      // newline is the first character. With withPlusCode false, text longer than 4 characters is
      // cut to 4 plus "...", so "ABCDEF" becomes "ABCD...".
      if (!withNewLines) {
         final int position = label.indexOf('\n');
         if (position > 0) {
            label = label.substring(0, position);
         }
      }
      if (!withPlusCode && label.length() > 4) {
         label = label.substring(0, 4) + "...";
      }
      text = new Text(label);
      text.setMouseTransparent(true);
      text.setManaged(false);
      text.getStyleClass().add("treemap-text");
      width = text.prefWidth(0.0);
      height = text.prefHeight(0.0);
   }

   final boolean fitsIn(final double w, final double h) {
      // Leave a margin of 9 around the text.
      return (width + 9.0 < w) && (height + 9.0 < h);
   }

   final void layoutIn(TreeMapTile parent, double w, double h) {

      // Center the text in the tile, in the pane's coordinates.
      Point2D lcl = new Point2D((w - width) / 2.0,
                                (h - height) / 2.0);
      // The centre is computed in tile coordinates and converted through the scene into the pane's
      // coordinates, where the text sits; only x is clamped at zero.
      lcl = parent.pane.sceneToLocal(parent.localToScene(lcl));
      text.relocate(Math.max(0.0, lcl.getX()), lcl.getY());
   }

   final void setTextVisible(boolean isVisible) {
      text.setVisible(isVisible);
   }
}
