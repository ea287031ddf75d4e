/*
 * Base for chart overlays tied to a point index: each subclass supplies the node to display and
 * positions it in layout from an x, y, icon size and height.
 */
package app.chart.overlay;

import javafx.scene.Node;

public abstract class Overlay {
/**-------------------------------------------------------------------------------------------------*/
public final int index;

public Overlay(int index) {
	this.index = index;
}

public abstract void layout(double x, double y, double size, double height);

public abstract Node getNode();
/**-------------------------------------------------------------------------------------------------*/
}// Overlay
/**-------------------------------------------------------------------------------------------------*/
