package app.ui;

import javafx.event.EventHandler;
import javafx.scene.input.InputEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

/**
 * One handler for a node's key and mouse events; subclasses override the kind they handle.
 */
public abstract class InputEventLogger implements EventHandler<InputEvent> {

	@Override
	public final void handle(InputEvent event) {
		if (event instanceof KeyEvent k) {
			logKeyEvent(k);
		} else if (event instanceof MouseEvent m) {
			logMouseEvent(m);
		}
	}

	public void logKeyEvent(KeyEvent e) {
	}

	public void logMouseEvent(MouseEvent e) {
	}
}
