/*
 * Forwards each key event to the owning table's key handling and consumes the event only when that
 * handling reports it was used.
 */
package app.ui.table;

import app.ui.InputEventLogger;

import java.util.Objects;

import javafx.scene.input.KeyEvent;

final class TableKeyListener extends InputEventLogger {

	private SearchableTable owner;

	TableKeyListener(final SearchableTable parent) {
		Objects.requireNonNull(parent);
		this.owner = parent;
	}

	@Override
	public final void logKeyEvent(final KeyEvent e) {
		if (owner.handleKeyPress(e))
			e.consume();
	}
}
