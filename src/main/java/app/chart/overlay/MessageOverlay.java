/*
 * Holds a sorted, duplicate-free set of messages for one point index and shows them in a tooltip
 * on an icon. The tooltip is built on the first hover from the set's contents at that moment, so
 * messages added after that hover do not appear in it. layout places the icon to the left of the
 * given x, just below the vertical middle of the given height.
 */
package app.chart.overlay;

import app.timeline.Timeline;
import app.ui.image.Icons;

import java.util.Set;
import java.util.TreeSet;

import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

/** Stores messages for a single point, and displays them in the overlay icon's tooltip*/
public class MessageOverlay extends Overlay {
/**-------------------------------------------------------------------------------------------------*/
public final Set<String> set = new TreeSet<>();
private String title;
private Tooltip tooltip;

final ImageView node;

public MessageOverlay(int index) { this(index, Icons.icon("overlay_info.png")); }

public MessageOverlay(int index, ImageView node) {
	super(index);
	title = Timeline.getCurrent().labelAt(index);
	this.node = node;
	node.setManaged(false);
	node.setOnMouseEntered(e -> {
		if (tooltip == null) {
			tooltip = new Tooltip(getMessage());
			tooltip.setAutoHide(false);
		}
		var p = node.localToScreen(e.getX()+10, e.getY()+10);
		tooltip.show(node, p.getX(), p.getY());
	});
	node.setOnMouseExited(e -> tooltip.hide());
}

private String getMessage() {
	String header = title==null? "" : "["+title+"] ";
	// With exactly one message, the tooltip is just the header and that message. Otherwise it
	// shows a numbered list under the title, and an empty set yields the title line alone.
	if (set.size()==1) return header+set.iterator().next();
	var str=new StringBuilder(header+getTitle()+":\n");
	int i=1;
	for (String s: set) {
		str.append("\n[").append(i).append("]: ").append(s);
		// i is already one ahead of the count appended. After the tenth message, i becomes 11, so
		// with 12 messages ten are shown plus the note. With exactly 10 messages, no note is
		// added.
		if (++i>10 && set.size()>10) {
			str.append("\n(Only showing 10 messages to save space)");
			break;
		}
	}
	return str.toString();
}
@Override public void layout(double x, double y, double size, double height) {
	// The icon's right edge sits 1 pixel left of x, and its top sits 1 pixel below y + height/2.
	node.relocate(x-size-1, y+height/2+1);
	node.setFitWidth(size);
	node.setFitHeight(size);
}

protected  String getTitle() { return "Multiple events"; }

@Override public final Node getNode() { return node; }

/**-------------------------------------------------------------------------------------------------*/
}// MessageOverlay
/**-------------------------------------------------------------------------------------------------*/
