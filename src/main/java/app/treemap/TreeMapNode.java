package app.treemap;

import java.util.List;

import javafx.scene.layout.Background;

/**
 * Defining the functionality needed by <code>TreeMapPane</code>.
 */
public interface TreeMapNode {

   /**
    * TreeMapPane skips children whose value is NaN and stops laying out a subtree whose total
    * value is zero.
    */
   double getValue();

   Background getBackground();

   String getTitle();

   Object getData();

   List getChildren();
}
