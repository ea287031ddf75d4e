package app.chart.overlay;

import java.util.HashMap;

/** Maps point indices to the message overlay shown for that point */
public final class OverlayRegistry extends HashMap<Integer, MessageOverlay> {

/**
 * Add a single message to the overlay of the given point
 */
public final void add(int index, String message) {
	// Index -1 means no point. Neither it nor a null message creates an overlay.
	if (index==-1 || message==null) return;

	var overlay = getOrCreate(index);
	overlay.set.add(message);
}
/** Merge all messages of an overlay into the one stored for the same point */
public final void merge(MessageOverlay overlay) {
	// Only the messages are kept. The passed overlay, with its icon and subclass, is not stored,
	// and new entries are plain MessageOverlays.
	var existing = getOrCreate(overlay.index);
	existing.set.addAll(overlay.set);
}
private MessageOverlay getOrCreate(int index) {
	var result = get(index);
	if (result==null) {
		result = new MessageOverlay(index);
		put(index,result);
	}
	return result;
}
}// OverlayRegistry
/**-------------------------------------------------------------------------------------------------*/
