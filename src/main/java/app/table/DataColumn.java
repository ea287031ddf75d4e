/*
 * Table column built from a ColumnDefinition: the header is a Label with the definition's name,
 * plus a tooltip when the definition has one, and every cell is a ColumnCell that shares the
 * column's alignment, formatter and styler.
 */
package app.table;

import java.util.function.Function;

import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.util.Duration;

import app.measure.ColumnDefinition;
import app.ui.WrappingTooltip;
import app.ui.style.LabeledStyler;
import app.ui.style.NumberStyler;

public final class DataColumn<T>
      extends TableColumn {

   public final ColumnDefinition spec;

   public final Function formatter;

   private LabeledStyler cellBinding;

   public boolean pinned;

   public boolean highlighted;

   double defaultWidth;

   public DataColumn(ColumnDefinition colDef,
         Function<T, String> formatter,
         NumberStyler listener) {

      spec = colDef;
      this.formatter = formatter;
      cellBinding = listener;

      defaultWidth = colDef.width;

      if (colDef.tooltip != null) {
         final WrappingTooltip tooltip = new WrappingTooltip(
               colDef.tooltip);
         // The tooltip appears 150 ms after the pointer rests on the header and hides 100 ms after
         // it leaves.
         tooltip.setShowDelay(new Duration(150.0));
         tooltip.setHideDelay(new Duration(100.0));
         final Label label = new Label(colDef.name);
         label.setTooltip(tooltip);
         setGraphic(label);
      }
      else {
         setGraphic(new Label(colDef.name));
      }

      // The factory runs once for each cell the table creates, and every ColumnCell gets the same
      // formatter and styler instances.
      setCellFactory(column -> {
         return new ColumnCell(
               colDef.alignment, formatter, listener);
      });
   }
}
