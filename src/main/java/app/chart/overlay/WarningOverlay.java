/*
 * Message overlay that starts with the messages of a Warnings object, uses a warning icon, and
 * sits above the vertical middle rather than below it.
 */
package app.chart.overlay;

import app.warning.Warnings;
import app.ui.image.Icons;

/** Stores warnings for a single point, and displays them in the overlay icon's tooltip*/
public final class WarningOverlay extends MessageOverlay {
/**-------------------------------------------------------------------------------------------------*/
public WarningOverlay(int index, Warnings set) {
	super(index, Icons.icon("overlay_warning.png"));
	// The messages are copied into the sorted set once, here at construction.
	this.set.addAll(set.messages);
}

@Override public final void layout(double x, double y, double size, double height) {
	// The top is y + height/2 - size - 1, so the icon's bottom ends 1 pixel above the middle. This
	// is the mirror of MessageOverlay, so both icons can show for one point without overlapping.
	node.relocate(x-size-1, y+height/2-size-1);
	node.setFitWidth(size);
	node.setFitHeight(size);
}

@Override protected final String getTitle() { return "Multiple warnings detected"; }

/**-------------------------------------------------------------------------------------------------*/
}// WarningOverlay
/**-------------------------------------------------------------------------------------------------*/
