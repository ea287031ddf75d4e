/*
 * Turns a node into a bottom-right resize grip for a stage. On a primary-button press it records
 * the difference between the stage size and the pointer's screen position. On each drag it sets
 * the size to the pointer position plus that difference, so the corner follows the pointer without
 * jumping.
 */
package app.ui.dialog2;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public final class ResizeHandler implements EventHandler<Event> {

	/**
	 * Only width and height are used, so a plain Stage type is enough even though the constructor
	 * takes a MessageDialog.
	 */
	private Stage stage;
	private double startOffsetX;
	private double startOffsetY;
	
    public ResizeHandler(Node resizeHandle, MessageDialog stage) {
        this.stage = stage;
        // These calls replace any press or drag handler already set on the node.
        resizeHandle.setOnMousePressed(this);
        resizeHandle.setOnMouseDragged(this);
    }
	
	@Override
	public final void handle(Event event) {
		if (event instanceof MouseEvent) {
			MouseEvent mouseEvent = (MouseEvent)event;
			
			EventType eventType = mouseEvent.getEventType();
			if (MouseEvent.MOUSE_PRESSED == eventType) {
				if (mouseEvent.getButton() == MouseButton.PRIMARY) {
					// Record the offset between the stage size and the mouse position
					startOffsetX = stage.getWidth() - mouseEvent.getScreenX();
					// Example: width 400 with a press at screenX 1000 gives offset -600, and a
					// drag to 1050 then sets width 450.
					startOffsetY = stage.getHeight() - mouseEvent.getScreenY();
					mouseEvent.consume();
				}
			} else if (MouseEvent.MOUSE_DRAGGED == eventType) {
				// Keep that offset while resizing to follow the drag position.
				stage.setWidth(startOffsetX + mouseEvent.getScreenX());
				stage.setHeight(startOffsetY + mouseEvent.getScreenY());
				// Consuming keeps the press and drag from also reaching parent nodes.
				mouseEvent.consume();
			}
		}
	}
}
