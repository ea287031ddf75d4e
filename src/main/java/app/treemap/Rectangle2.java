/*
 * Immutable rectangle used as layout bounds; it can cut a strip of a given fraction off one edge
 * or return what is left after that cut.
 */
package app.treemap;

/**
 * Simple class for canvas layout algorithms.
 */
public final class Rectangle2 {

   final double x;

   final double y;

   final double width;

   final double height;

   public Rectangle2(double x, double y, double width,
         double height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   /**
    * Edge codes are 1 west, 2 north, 3 east, and any other value south; the strip keeps the full
    * length of the edge it is cut from.
    */
   public final Rectangle2 slice(double fraction, int edge) {
      if (edge == 1) {
         // (west)
         return new Rectangle2(x, y, width * fraction, height);
      }
      else if (edge == 2) {
         // (north)
         return new Rectangle2(x, y, width, height * fraction);
      }
      else if (edge == 3) {
         // (east)
         final double w2 = width * fraction;
         return new Rectangle2(x + width - w2, y, w2, height);
      }
      else {
         // (south)
         final double h2 = height * fraction;
         return new Rectangle2(x, y + height - h2, width, h2);
      }
   }

   /**
    * Returns the part left after slice(fraction, side) by slicing 1 - fraction from the opposite
    * edge. For example, with width 10, fraction 0.3 and side 1, the slice covers x to x+3 and the
    * remainder covers x+3 to x+10.
    */
   public final Rectangle2 remainder(double fraction, int side) {
      if (side == 1) {
         return slice(1.0 - fraction, 3);
      }
      else if (side == 2) {
         return slice(1.0 - fraction, 4);
      }
      else if (side == 3) {
         return slice(1.0 - fraction, 1);
      }
      else {
         return slice(1.0 - fraction, 2);
      }
   }

   public final double getAspect() {
      return width / height;
   }

   // ===== Object implementation

   @Override
   public final String toString() {
      return "Rectangle{" + "x=" + x + ", y=" + y + ", w=" + width + ", h=" + height
            + ", aspect=" + getAspect() + '}';
   }

}
