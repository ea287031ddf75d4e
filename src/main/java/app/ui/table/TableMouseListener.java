/*
 * Every mouse event focuses the owning table, and a primary-button double click runs the same
 * Enter action as the Enter key, without consuming the event.
 */
package app.ui.table;

import app.ui.InputEventLogger;

import java.util.Objects;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

final class TableMouseListener extends InputEventLogger {

	private SearchableTable owner;

	TableMouseListener(final SearchableTable parent) {
		Objects.requireNonNull(parent);
		this.owner = parent;
	}

	@Override
	public final void logMouseEvent(final MouseEvent e) {
		owner.requestFocus();
		if (e.getButton() == MouseButton.PRIMARY
				&& e.getClickCount() == 2) {
			owner.onEnter();
		}
	}
}
