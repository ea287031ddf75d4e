package app.chart.bar;

/**
 * Enumeration of label formats.
 */
public enum LabelFormat
{
    /**
     * Constant order fixes ordinal() and compareTo(), so reordering changes both.
     */
    Decimal,
    Currency,
    CurrencyExtra,
    Percentage
}
