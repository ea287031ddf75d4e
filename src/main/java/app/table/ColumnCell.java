/*
 * Renders one table cell: a non-empty item is turned into text by the formatter given at
 * construction, the optional styler is applied or reset, and the cell's CSS class follows the
 * highlighted flag of its owning DataColumn.
 */
package app.table;

import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;

import app.ui.style.LabeledStyler;

public final class ColumnCell
      extends TableCell {

   private final Function textFormatter;

   private final LabeledStyler listener;

   public ColumnCell(Pos alignment, Function textFormatter,
         LabeledStyler listener) {
      setAlignment(alignment);
      this.textFormatter = textFormatter;
      this.listener = listener;
   }

   @Override
   protected final void updateItem(Object item, boolean empty) {
      // The base update runs first so that the cell's item and empty state are current before it
      // is restyled.
      super.updateItem(item, empty);
      if (empty || item == null) {
         setText(null);
         if (listener != null) {
            listener.reset(this);
         }
      }
      else {
         final String formatted = (String) textFormatter.apply(item);
         setText(formatted);
         if (listener != null) {
            listener.apply(item, this);
         }
      }

      // Re-checked on every update because cells are reused across rows; the owning column must be
      // a DataColumn or this cast fails.
      final DataColumn column = (DataColumn) getTableColumn();
      if (column.highlighted) {
         // The guard stops the class from being added twice, since the style-class list accepts
         // duplicates.
         if (!getStyleClass().contains("cell-highlight")) {
            getStyleClass().add("cell-highlight");
         }
      }
      else {
         getStyleClass().removeAll("cell-highlight");
      }
   }
}
