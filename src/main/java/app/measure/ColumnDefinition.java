/*
 * Describes one table column and turns that description into a DataColumn. Callers set the public
 * fields and chain the with methods, then call build(). build() resolves the width, picks a
 * formatter and styler by dataType, and binds a cell value factory that reads each row either
 * through valueFunction or through target on the row's ResultsHolder. toValueFunction and
 * toFormatFunction give the same extraction and a formatting step as plain functions without
 * building a column.
 */
package app.measure;

import app.calc.ResultsHolder;
import app.calc.Target;
import app.format.Formats;
import app.format.NumberFormatConverter;
import app.ui.GradientPalette;
import app.ui.style.BigDecimalStyler;
import app.ui.style.DoubleStyler;
import app.ui.style.WarningStyler;
import app.table.DataColumn;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Function;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class ColumnDefinition {

    // By default, columns arent sorted
    public TableColumn.SortType sortType = null;

    public String label;
    /**
     * Final and set only in the constructor; errors from build, checkMeasure and the value
     * functions name the column by it.
     */
    public final String name;
    /**
     * Drives the alignment, the default width and the branch taken in build() and
     * toFormatFunction().
     */
    public final DataType dataType;
    /**
     * build() requires this for Double, DoubleWithWarning and BigDecimal columns via checkMeasure;
     * the date and String branches assert it is null.
     */
    public NumberFormatConverter measure;
    /**
     * Passed to the WarningStyler used for DoubleWithWarning, MoneyAsDoubleWithWarning and
     * IncomeResult columns.
     */
    public GradientPalette formatter;
    /**
     * A set, so adding the same tag twice keeps one entry.
     */
    public Collection tags = new HashSet();
    public String tooltip;

    // Here is the definition specifying what data this column should show in the table cell
    public Target target;


    /** If set this case hides the measure from any generated column */
    public boolean hidden = false;
    /** Marks columns that are not meant for copying out to a spreadsheet. */
    public boolean excludeFromSpreadsheets = false;
    /**
     * Chosen by the constructor from dataType; a caller may overwrite it afterwards.
     */
    public Pos alignment;
    public boolean visible = true;
    public boolean sortable = true;

    /**
     * -1 means no width was given, in which case build() falls back to defaultWidthFor(dataType).
     */
    private double defaultWidth = -1;
    /**
     * Recomputed on every build() call, so a value assigned here directly is replaced.
     */
    public double width = -1;
    public WidthMode widthMode = WidthMode.Absolute;


    // Optional function that extracts the cell value from a row object
    private Function valueFunction;


    /**
     * Example: String is top-left, LocalDateTime top-centre, and Double or Integer top-right;
     * types in neither test, LocalDate among them, go right.
     */
    public ColumnDefinition(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;

        if (dataType == DataType.String) {
            alignment = Pos.TOP_LEFT;
        } else if ((dataType == DataType.DateStoredAsInt) || (dataType == DataType.LocalDateTime) || (dataType == DataType.TimelineIndex) || (dataType == DataType.DateTimeStoredAsLong)) {
            alignment = Pos.TOP_CENTER;
        } else {
            alignment = Pos.TOP_RIGHT;
        }
    }


    /**
     * Sets a function that extracts the cell value from a row object; it takes precedence over the target.
     */
    public final ColumnDefinition withValueFunction(Function valueFunction) {
        // When set, it wins over target in both bindCellValue and toValueFunction.
        this.valueFunction = valueFunction;
        return this;
    }

    public final ColumnDefinition withDefaultWidth(int width) {
        this.widthMode = WidthMode.Absolute;
        // Kept as a double; build() rejects it when it equals the type's own default.
        this.defaultWidth = width;
        return this;
    }

    /**
     * Adds a tag, ignoring null.
     */
    public final ColumnDefinition withTag(String tag) {
        if (tag != null) {
            tags.add(tag);
        }
        return this;
    }

    public final ColumnDefinition withTooltip(String tooltip) {
        this.tooltip = Formats.replacePound(tooltip);
        return this;
    }

    // This exists to allow the user to leave the column width blank, as often the default will be fine.
    static private double defaultWidthFor(DataType dataType) {
        // Types without a case, such as Double, BigDecimal and TimelineIndex, take the 130
        // default.
        switch (dataType) {

            case DoubleWithWarning:
            case DateStoredAsInt:
                return 100;
            case DateTimeStoredAsLong:
            case LocalDateTime:
                return 160;
            case MoneyAsDouble:
            case MoneyAsDoubleWithWarning:
            case MoneyAsBigDecimal:
            case IncomeResult:
                return 100;
            case Integer:
                return 70;
            case LocalDate:
                return 130;
            case String:
            default:
                return 130;
        }
    }


    /*  This helps auto-generate the columns so they follow uniform rules.
     */
    public final DataColumn<?> build() {

        // Example for an Integer column: no width set gives 70, withDefaultWidth(70) throws, and
        // withDefaultWidth(90) gives 90.
        if (defaultWidth == -1) {
            width = defaultWidthFor(dataType);
        } else if (defaultWidth == defaultWidthFor(dataType)) {
            // Explicitly specifying the default width is rejected.
            throw new RuntimeException("You specified an unnecessary default width in the registry (" + defaultWidth + ") for : " + name);
        } else {
            width = defaultWidth;
        }

        // Double, DoubleWithWarning and BigDecimal fail early through checkMeasure when measure is
        // missing; the money types never use measure and format with Formats.decimalTwo.
        if (dataType == DataType.Double) {
            checkMeasure(measure);
            // The lambda reads the measure field at format time, not at build time.
            DataColumn<Double> column = new DataColumn<Double>(this, value -> measure.formatValue(value), DoubleStyler.INSTANCE);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.DoubleWithWarning) {
            checkMeasure(measure);
            DataColumn<WarnedValue> column = new DataColumn<WarnedValue>(this, value -> measure.formatValue(value), new WarningStyler(formatter, "cell-warning"));
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.MoneyAsDouble) {
            DataColumn<Double> column = new DataColumn<Double>(this, value -> Formats.decimalTwo.formatValue(value), DoubleStyler.INSTANCE);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.MoneyAsDoubleWithWarning) {
            DataColumn<WarnedValue> column = new DataColumn<WarnedValue>(this, value -> Formats.decimalTwo.formatValue(value), new WarningStyler(formatter, "cell-warning"));
            bindCellValue(column);
            return column;
         } else if (dataType == DataType.IncomeResult) {
            // Same styler as the warning money type, but with the cell-info style class instead of
            // cell-warning.
            DataColumn<WarnedValue> column = new DataColumn<WarnedValue>(this, value -> Formats.decimalTwo.formatValue(value), new WarningStyler(formatter, "cell-info"));
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.BigDecimal) {
            checkMeasure(measure);
            DataColumn<BigDecimal> column = new DataColumn<BigDecimal>(this, value -> measure.formatValue(value), BigDecimalStyler.INSTANCE);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.MoneyAsBigDecimal) {
            DataColumn<BigDecimal> column = new DataColumn<BigDecimal>(this, value -> Formats.decimalTwo.formatValue(value), BigDecimalStyler.INSTANCE);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.Integer) {
            DataColumn<Integer> column = new DataColumn<Integer>(this,  value -> value.toString(), null);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.DateStoredAsInt) {
            // The assert runs only with assertions enabled; otherwise a measure set on a date or
            // String column is simply unused.
            assert measure == null;
            DataColumn<Integer> column = new DataColumn<Integer>(this, value -> Formats.formatDateInt(value), null);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.DateTimeStoredAsLong) {
            assert measure == null;
            DataColumn<Long> column = new DataColumn<Long>(this, value -> Formats.formatLongDateTime(value), null);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.TimelineIndex) {
            assert measure == null;
            DataColumn<Integer> column = new DataColumn<Integer>(this, value -> Formats.formatTimelineDate(value), null);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.LocalDateTime) {
            assert measure == null;
            DataColumn<LocalDateTime> column = new DataColumn<LocalDateTime>(this, value -> Formats.formatLocalDateTime(value), null);
            bindCellValue(column);
            return column;
        } else if (dataType == DataType.String) {
            assert measure == null;
            DataColumn<String> column = new DataColumn<String>(this, value -> Formats.passthrough(value), null);
            bindCellValue(column);
            return column;
        } else {
            // Reached by any dataType with no branch above, LocalDate included.
            throw new RuntimeException("Found unexpected datatype : " + dataType);
        }
    }

    // This is used as a basic sanity check for when I'm adding measures. Eg. that they exist
    private void checkMeasure(NumberFormatConverter measure) {
        if (measure == null) {
            throw new RuntimeException("Missing value detected for measure " + name);
        }
    }


    private void bindCellValue(DataColumn column) {

        Callback cellDataFeaturesListCallback;

        // Both callbacks produce the cell value per row when the table asks for it.
        if (valueFunction != null) {
            cellDataFeaturesListCallback = new Callback<TableColumn.CellDataFeatures<?, ?>, ObservableValue<Object>>() {
                public ObservableValue<Object> call(TableColumn.CellDataFeatures<?, ?> p) {
                    Object o = p.getValue();
                    Object value = valueFunction.apply(o);
                    return new ReadOnlyObjectWrapper<Object>(value);
                }
            };
        } else if (target != null) {
            cellDataFeaturesListCallback = new Callback<TableColumn.CellDataFeatures<?, ?>, ObservableValue<Object>>() {
                public ObservableValue<Object> call(TableColumn.CellDataFeatures<?, ?> p) {
                    // The row object must implement ResultsHolder; behind a CalculationResults,
                    // the target's calculator runs on the first cell read and later reads get the
                    // cached value.
                    ResultsHolder holder = (ResultsHolder) p.getValue();
                    Object value = holder.getResults().getValue(target);
                    // The wrapper holds a fixed value, so the cell does not follow later changes
                    // to the result.
                    return new ReadOnlyObjectWrapper<Object>(value);
                }
            };
        } else {
            // Reached when neither a value function nor a target was set, so the column would have
            // no data.
            throw new RuntimeException("Incomplete measure definition for " + name);
        }

        column.setCellValueFactory(cellDataFeaturesListCallback);

    }


    /** This returns a function which extracts a value from a data source. */
    public final Function toValueFunction() {
        if (valueFunction != null) {
            // The lambda reads valueFunction when it is called, so a later withValueFunction is
            // picked up, though the branch was chosen here.
            return value -> valueFunction.apply(value);
        } else if (target != null) {
            return value -> {
                ResultsHolder holder = (ResultsHolder) value;
                // Same lookup as the table callback, so on a CalculationResults it may run the
                // target's calculator.
                return holder.getResults().getValue(target);
            };
        } else {
            throw new RuntimeException("Incomplete measure definition for " + name);
        }
    }


    public final Function toFormatFunction() {
        // Unlike build(), the money types use Formats.currency here, and measure is not checked
        // first, so it must already be set for Double, DoubleWithWarning and BigDecimal.
        if (dataType == DataType.Double) {
            // Each branch casts the value, so a value of the wrong type throws ClassCastException
            // when formatted.
            return value -> measure.formatValue((Double) value);
        } else if (dataType == DataType.DoubleWithWarning) {
            return value -> measure.formatValue((WarnedValue) value);
        } else if (dataType == DataType.MoneyAsDouble) {
            return value -> Formats.currency.formatValue((Double) value);
        } else if (dataType == DataType.MoneyAsDoubleWithWarning) {
            return value -> Formats.currency.formatValue((WarnedValue) value);
        } else if (dataType == DataType.BigDecimal) {
            return value -> measure.formatValue((BigDecimal) value);
        } else if (dataType == DataType.MoneyAsBigDecimal) {
            return value -> Formats.currency.formatValue((BigDecimal) value);
        } else if (dataType == DataType.Integer) {
            // need to force -- in place of null
            return value -> value == null ? "----" : value.toString();
        } else if (dataType == DataType.DateStoredAsInt) {
            return value -> Formats.formatDateInt((Integer) value);
        } else if (dataType == DataType.DateTimeStoredAsLong) {
            return value -> Formats.formatLongDateTime((Long) value);
        } else if (dataType == DataType.TimelineIndex) {
            return value -> Formats.formatTimelineDate((Integer) value);
        } else if (dataType == DataType.String) {
            // need to force -- in place of null
        return value -> value == null ? "----" : (String)value;
        } else {
            // LocalDate, LocalDateTime and IncomeResult have no branch here and end in this
            // exception.
            throw new RuntimeException("Found unexpected datatype : " + dataType);
        }
    }

}
