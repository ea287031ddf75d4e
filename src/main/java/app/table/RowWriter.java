/*
 * Writes the table's visible columns as delimited text through the ClipboardWriter base: a header
 * line of column names, then one line for each given record, in list order.
 */
package app.table;

import java.util.List;

import javafx.scene.control.TableColumn;

import app.ui.table.SearchableTable;

public final class RowWriter
      extends ClipboardWriter {

   private FooterTableView table;

   public RowWriter(SearchableTable table, ClipboardSeparator separator) {
      super(separator);
      this.table = table;
   }

   public final RowWriter fillRows(
         final List selectedRecords) {

      // The flag places separators only between visible columns, never before the first one.
      boolean firstVariable = true;
      for (final Object o : table.getColumns()) {
         final TableColumn column = (TableColumn) o;
         if (!column.isVisible()) {
            continue;
         }
         if (firstVariable) {
            firstVariable = false;
         }
         else {
            appendSeparator();
         }
         // The header uses the definition's name; every visible top-level column must be a
         // DataColumn.
         appendValue(((DataColumn) column).spec.name);
      }
      appendLine();

      for (final Object selectedRecord : selectedRecords) {

         boolean firstColumn = true;
         for (final Object o : table.getColumns()) {
            final TableColumn column = (TableColumn) o;
            if (!column.isVisible()) {
               continue;
            }
            if (firstColumn) {
               firstColumn = false;
            }
            else {
               appendSeparator();
            }

            final DataColumn dataColumn = (DataColumn) column;

            final Object value = column.getCellObservableValue(selectedRecord)
                  .getValue();
            // A null cell value becomes an empty field; any other value goes through the column's
            // formatter, the same one its cells use.
            appendValue(
                  (value == null) ? "" : dataColumn.formatter.apply(value));
         }
         appendLine();
      }
      return this;
   }

}
