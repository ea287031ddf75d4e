/*
 * Table view with an optional strip of read-only text fields under it: one fixed caption field,
 * and one field for each column whose definition is marked hidden, showing an aggregate of that
 * column's values. Columns inserted through this class get footer fields, and removing them drops
 * those fields. Footers are recomputed on every selection change, from the selected rows or from
 * all rows when none are selected. Each layout pass places the per-column fields under their
 * columns, offset by the horizontal scroll position.
 */
package app.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

/**
 * TableView subclass mixing in mechanisms to support footer extensions.
 */
public class FooterTableView extends TableView {

   /**
    * Set on the first layout pass, so the scroll-bar lookup runs only once.
    */
   private boolean laidOut = false;

   /**
    * Taken from the skin on the first layout; if no horizontal bar exists at that moment it stays
    * null, and the footer fields are then never positioned.
    */
   private ScrollBar horizontalScrollBar;

   /**
    * Null when the footer text is null; this class fills the pane but does not add it to any scene
    * graph.
    */
   public final Pane footerPane;

   /*
    * The footer text-field for the fixed columns.
    */
   private TextField footerField;

   /*
    * Footer text-fields for the scrolling variable columns.
    */
   private final Map footerFields = new HashMap<>();

   public FooterTableView(String footerText) {

      // A null footer text means you don't want a footer ...
      if (footerText != null) {

         // The pane has to exist before createFooterField runs, because each new field is added to
         // it.
         footerPane = new Pane();
         footerPane.setMinHeight(30.0);

         if (!footerText.isEmpty()) {

            footerField = createFooterField();
            footerField.setAlignment(Pos.TOP_LEFT);
            footerField.setText(footerText);
            footerField.setBackground(null);
         }
      }
      else {
         footerPane = null;
      }

      // Any change to the selected rows recomputes the footers through the overridable hook.
      getSelectionModel()
            .getSelectedItems()
            .addListener((ListChangeListener.Change change) -> onSelectionChanged());
   }

   /**
    * Override the table layout logic, in order to re-position the footer.
    */
   @Override
   public void layoutChildren() {

      super.layoutChildren();

      if (!laidOut) {
         laidOut = true;

         // Attempting to lookup the horizontal scroll-bar ...
         for (final Node node : lookupAll(".scroll-bar")) {
            if (node instanceof ScrollBar) {
               final ScrollBar scrollBar = (ScrollBar) node;
               if (scrollBar.getOrientation() == Orientation.HORIZONTAL) {
                  horizontalScrollBar = scrollBar;
                  break;
               }
            }
         }
      }
      if (horizontalScrollBar != null) {

         // Fields start at minus the scroll value plus a 4-pixel inset. For example, scroll value
         // 50 and column widths 100 and 80 put the fields at x = -46 and x = 54.
         double layoutXCurrent = -horizontalScrollBar.getValue() + 4.0;
         boolean isFirst = true;
         for (int ii = 0; ii < getColumns().size(); ii++) {

            final TableColumn column = (TableColumn) getColumns().get(ii);

            final double columnWidth = column.getWidth();
            final TextField footerField = (TextField) footerFields.get(column);
            if (footerField != null) {

               footerField.setLayoutX(layoutXCurrent);
               // Equal min and max widths fix each field at 2 pixels narrower than its column.
               footerField.setMinWidth(columnWidth - 2.0);
               footerField.setMaxWidth(columnWidth - 2.0);

               // On first variable column ...
               if (isFirst) {
                  isFirst = false;
                  // The caption field ends at the x of the first column that has a footer.
                  if (this.footerField != null) {

                     // Shorten fixed side, so that columns don't overlap.
                     this.footerField.setMaxWidth(layoutXCurrent);
                  }
               }
            }

            // Shift the next column
            layoutXCurrent += columnWidth;
         }
      }
   }

   // ===== interface

   /**
    * Can be overriden to track selection changes.
    */
   protected void onSelectionChanged() {
      updateFooters();
   }

   // ===== implementation

   private TextField createFooterField() {
      final TextField textField = new TextField();
      textField.getStyleClass().add("table-footer");
      textField.setEditable(false);
      textField.setAlignment(Pos.TOP_RIGHT);
      footerPane.getChildren().add(textField);

      return textField;
   }

   // ===== modifying the table

   public final void addColumn(final DataColumn column) {
      addColumns(Collections.singleton(column));
   }

   public final void insertColumn(final DataColumn column, int index) {
      insertColumns(Collections.singleton(column), index);
   }

   public final void addColumns(Collection columns) {
      insertColumns(columns, getColumns().size());
   }

   public void insertColumns(Collection columns, int index) {

      // Columns enter the table first; the index follows List.addAll and must lie between 0 and
      // the current column count.
      getColumns().addAll(index, columns);
      boolean footerNeedsUpdate = false;
      for (final Object o : columns) {
         final DataColumn column = (DataColumn) o;
         // Footers are created only for columns marked hidden, and only when a footer pane exists.
         if (column.spec.hidden && footerPane != null) {
            // Create a footer for variable columns ...
            TextField footerField = createFooterField();
            footerFields.put(column, footerField);
            footerNeedsUpdate = true;
         }
      }
      if (footerNeedsUpdate) {
         // A single recomputation runs after all the new fields exist.
         updateFooters();
      }
   }

   public final void removeColumn(final DataColumn column) {
      removeColumns(Collections.singleton(column));
   }

   public void removeColumns(Collection columns) {

      if (footerPane != null) {

         final List footersToRemove = new ArrayList();

         // Remove the footer fields
         for (final Object o : columns) {
            DataColumn column = (DataColumn) o;
            final TextField removed = (TextField) footerFields.get(column);
            if (removed != null) {
               footersToRemove.add(removed);
            }
            // The map entry is removed whether or not the column had a footer.
            footerFields.remove(column);
         }
         footerPane.getChildren().removeAll(footersToRemove);
      }
      getColumns().removeAll(columns);
   }

   // ===== footer updates

   /**
    * Update the footers for the variable columns, from the selected items or,
    * when nothing is selected, from all items.
    */
   public final void updateFooters() {

      if (footerPane == null) {
         return;
      }

      // The copy keeps the fallback to all items out of the selection model's own list.
      final List selection = new ArrayList<>(
            getSelectionModel().getSelectedItems());
      if (selection.isEmpty()) {
         selection.addAll(getItems());
      }

      for (final Object o : footerFields.keySet()) {

         DataColumn column = (DataColumn) o;

         // A fresh aggregator is used for each column on each call, so totals never carry over
         // between updates.
         final Aggregator aggregator = Aggregator.create(column.spec);

         for (final Object item : selection) {

            // Null items are skipped.
            if (item != null) {

               final ObservableValue s = column.getCellObservableValue(item);
               if (s == null) {
                  // Reached when the column gives no observable value for a row, for example when
                  // it has no cell value factory; the whole update stops.
                  throw new RuntimeException(
                        "Oops - possible coding error, null value for " + column
                              .getText());
               }
               aggregator.accumulate(s.getValue());
            }
         }
         final TextField footerField = (TextField) footerFields.get(column);
         footerField.setText(aggregator.format());
         // Red text marks a negative aggregate; a null style clears red left by an earlier update.
         footerField
               .setStyle(aggregator.isNegative() ? "-fx-text-fill:red;" : null);
      }
   }
}
