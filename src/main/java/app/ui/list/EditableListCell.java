/*
 * List cell that shows items as text plus an optional graphic and swaps in a TextField while
 * editing; subclasses enable editing and convert between items and text through the protected
 * hooks.
 */
package app.ui.list;

import app.ui.style.LabeledStyler;

import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class EditableListCell extends ListCell {
  private final LabeledStyler colorizer;
  private TextField tf;

  public EditableListCell(LabeledStyler colorizer) {
    this.colorizer = colorizer;
  }

  @Override public void updateItem(Object item, boolean empty) {
    super.updateItem(item, empty);
    // Empty or null items clear text, graphic and styling, so a reused cell shows nothing left
    // over from its previous item.
    if ((!empty) && (item != null)) {
      if (isEditing()) {
        tf.setText(editingText(item));
        setText(null);
        setGraphic(tf);
      } else {
        setText(toText(item));
        setGraphic(toGraphic(item));
        if (colorizer != null) colorizer.apply(item, this);
      }
    } else {
      setText(null);
      setGraphic(null);
      if (colorizer != null) colorizer.reset(this);
    }
  }

  @Override public void startEdit() {
    Object item = getItem();
    // Returning before super.startEdit keeps the cell out of the editing state when canEdit
    // refuses; the default refuses every item.
    if (!canEdit(item)) return;
    super.startEdit();
    // The text field is created once per cell and reused for later edits.
    if (tf == null) {
      tf = new TextField();
      tf.setOnKeyReleased((KeyEvent k) -> {
        if (k.getCode() == KeyCode.ENTER) {
          // Enter commits whatever fromText builds from the field text, then hands focus back to
          // the list.
          super.commitEdit(fromText(getItem(), tf.getText()));
          getListView().requestFocus();
        } else if (k.getCode() == KeyCode.ESCAPE) {
          cancelEdit();
        }
      });
    }
    setText(null);
    setGraphic(tf);
    tf.setText(editingText(item));
    // Lays out the new graphic before the field takes focus and selects its text.
    layout();
    tf.requestFocus();
    tf.selectAll();
  }

  @Override public void cancelEdit() {
    Object item = getItem();
    if (item != null) {
      setText(toText(item));
      setGraphic(null);
    }
    super.cancelEdit();
  }

  protected boolean canEdit(Object item) { return false; }

  protected String toText(Object item) { return item.toString(); }

  protected ImageView toGraphic(Object item) { return null; }

  protected String editingText(Object item) {
    return "editing not implemented";
  }

  protected Object fromText(Object item, String text) { return item; }
}
