/*
 * Turns input events on an EditableListView into list actions: a primary double-click or F2 edits
 * the selection, and Delete and Insert call the list's hooks.
 */
package app.ui.list;

import app.ui.InputEventLogger;

import java.util.Objects;

import javafx.event.EventType;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

// Handles keypress and mouseclick events for an EditableListView.
final class ListViewKeyHandler extends InputEventLogger {
  private EditableListView list;

  ListViewKeyHandler(EditableListView slv) {
    // Fails at construction with NullPointerException on a null list, not at the first event.
    Objects.requireNonNull(slv);
    this.list = slv;
  }

  @Override public final void logMouseEvent(MouseEvent e) {
    EventType type = e.getEventType();
    if (MouseEvent.MOUSE_CLICKED == type) {
      if ((e.getButton() == MouseButton.PRIMARY) && (e.getClickCount() == 2)) {
        list.editSelected();
      }
    }
  }

  @Override public final void logKeyEvent(KeyEvent k) {
    EditableListView slv = list;
    KeyEvent kev = k;
    if (kev.getCode() == KeyCode.DELETE) {
      slv.onDelete();
      // Consuming stops handled keys from reaching other handlers, and other keys pass through
      // untouched.
      kev.consume();
    } else if (kev.getCode() == KeyCode.INSERT) {
      slv.onInsert();
      kev.consume();
    } else if (kev.getCode() == KeyCode.F2) {
      slv.editSelected();
      kev.consume();
    }
  }
}
