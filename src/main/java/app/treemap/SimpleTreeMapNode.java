/*
 * Treemap node that reshapes its own subtree: layout works bottom-up, sets each inner node's area
 * to the sum of its children's areas, orders the children largest first, and then regroups small
 * children under new intermediate nodes. The area is also the value reported through TreeMapNode.
 */
package app.treemap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.scene.layout.Background;

import stocks2.core.columns.Position;

public final class SimpleTreeMapNode
      implements TreeMapNode {

   public final List children;

   public double area;

   public Background background;

   public String title;

   private Object data;

   /**
    * The area given here lasts only for leaves; layout overwrites it for any node with children.
    */
   public SimpleTreeMapNode(double area) {
      children = new ArrayList();
      title = "Nothing to see... yet !";
      this.area = area;
   }

   // ===== TreeMapNode interface

   @Override
   public final List getChildren() {
      return children;
   }

   @Override
   public final double getValue() {
      return area;
   }

   @Override
   public final Object getData() {
      return data;
   }

   public final void setData(Position data) {
      this.data = data;
   }

   @Override
   public final Background getBackground() {
      return background;
   }

   @Override
   public final String getTitle() {
      return title;
   }

   // ===== layout methods

   public final void layout() {

      if (children.isEmpty()) {
         return;
      }

      // Lay out the children.
      for (final Object child : children) {
         final SimpleTreeMapNode node = (SimpleTreeMapNode) child;
         // Children are laid out first so that the sort and the sum below use their updated areas.
         node.layout();
      }

      // Sort (in descending order) by size.
      children.sort(Collections.reverseOrder(Comparator.comparing(TreeMapNode::getValue)));

      // This node's area becomes the sum of its children's areas.
      double sum = 0.0;
      for (final Object child : children) {
         sum += ((SimpleTreeMapNode) child).area;
      }
      area = sum;

      splitChildren();
   }

   // specific to the Simple Tree Map implementation.
   private void splitChildren() {

      // Two or fewer children are left as they are, which also ends the recursion on groups.
      if (children.size() <= 2) {
         return;
      }

      // Grab the entries, and clear the children.
      final List oldChildren = new ArrayList(children);
      children.clear();

      SimpleTreeMapNode lastNode = null;

      // Large entries stay direct children, smaller ones are grouped.
      final double avgArea = area / 2.0;
      for (final Object oldChild : oldChildren) {
         final SimpleTreeMapNode node = (SimpleTreeMapNode) oldChild;
         if (node.area > avgArea) {
            children.add(node);
         }
         else {
            if (lastNode == null) {
               // Group nodes keep the default title and a null background, and they never go
               // through layout; their area is summed here.
               lastNode = new SimpleTreeMapNode(node.area);
               lastNode.children.add(node);
            }
            else if (lastNode.area + node.area < avgArea) {
               lastNode.children.add(node);
               lastNode.area += node.area;
            }
            else {
               lastNode.splitChildren();
               children.add(lastNode);
               lastNode = new SimpleTreeMapNode(node.area);
               lastNode.children.add(node);
            }
         }
      }
      if (lastNode != null) {
         lastNode.splitChildren();
         children.add(lastNode);
      }
   }

   // ===== Object implementation

   @Override
   public final String toString() {
      return "SimpleTreeMapNode{" + "area=" + area + ", title='" + title + '\'' + '}';
   }

}
