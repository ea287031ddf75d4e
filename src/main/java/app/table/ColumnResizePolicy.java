package app.table;

import app.measure.WidthMode;

import javafx.scene.control.TableView;
import javafx.util.Callback;

/**
 * Percentage columns store in defaultWidth a fraction of the width left after absolute columns.
 * Absolute columns store pixels.
 */
public final class ColumnResizePolicy implements Callback<TableView.ResizeFeatures, Boolean> {

    private void resizeColumns(TableView table) {
        // r is the width shared by percentage columns; a 1000 px table with 200 px of absolute
        // columns gives 800.
        var r = table.getWidth() - totalAbsoluteWidth(table);
        for (int i = 0; i < table.getColumns().size(); i++) {
            var resizableColumn = (DataColumn) table.getColumns().get(i);
            var columnWidth = (resizableColumn.spec.widthMode == WidthMode.Percentage) ?
                    resizableColumn.defaultWidth * r :
                    resizableColumn.defaultWidth;
            resizableColumn.setPrefWidth(columnWidth);
        }
    }

    private static double totalAbsoluteWidth(TableView table) {
        double result = 0;
        for (var column : table.getColumns()) {
            var resizableColumn = (DataColumn) column;
            if (resizableColumn.spec.widthMode == WidthMode.Absolute) {
                result += resizableColumn.defaultWidth;
            }
        }
        return result;
    }

    @Override
    public final Boolean call(TableView.ResizeFeatures param) {
        var table = param.getTable();
        // No column means the table itself resized, so every width is recomputed.
        if (param.getColumn() == null) {
            resizeColumns(param.getTable());
        } else {
            var changedColumn = (DataColumn) param.getColumn();
            if (changedColumn.spec.visible) {
                // User dragged a column. If columns are 'absolute', we can just change the width of the column the user drag.
                // If columns are 'percentage', we cannot change the width of a single column.
                // We have to recompute the width of all the columns in order to maintain a layout where all columns share the full table width
                if (changedColumn.spec.widthMode == WidthMode.Absolute) {
                    // It's quite easy : just increase the width and it will push the columns
                    changedColumn.defaultWidth = changedColumn.getWidth() + param.getDelta();
                } else {
                    // The other percentage columns are rescaled to fill what the dragged one
                    // leaves. With r=800, a 0.25 column (200 px) dragged wider by 40 px becomes
                    // 0.3, 560 px remain, and a 0.5 column becomes 0.5*560/0.75/800 ≈ 0.467.
                    double r = table.getWidth() - totalAbsoluteWidth(table);
                    var currentTotalPercentage = 1.0 - changedColumn.defaultWidth;
                    var newPrefWidth = changedColumn.getWidth() + param.getDelta();
                    changedColumn.defaultWidth = newPrefWidth / r;
                    var nextWidth = r - newPrefWidth;

                    for (var column : table.getColumns()) {
                        var resizableColumn = (DataColumn) column;
                        if (resizableColumn.spec.widthMode != WidthMode.Percentage) {
                            continue;
                        }
                        if  (resizableColumn != changedColumn) {
                            var widthRemaining = ((resizableColumn.defaultWidth * nextWidth) / currentTotalPercentage);
                            var newWidth = widthRemaining / r;
                            resizableColumn.defaultWidth = newWidth;
                        }
                    }
                }
                resizeColumns(table);
            }
        }
        // Always reports the resize as handled.
        return true;
    }

}
