package app.measure;

/**
 * Chooses alignment, default width, formatter and styler in ColumnDefinition.
 */
public enum DataType {
    Double,
    DoubleWithWarning,
    BigDecimal,
    MoneyAsDouble,
    MoneyAsDoubleWithWarning,
    MoneyAsBigDecimal,
    Integer,

    /**  A regular LocalDate. */
    LocalDate,
    DateStoredAsInt,
    DateTimeStoredAsLong,

    /**  LocalDateTime stores things with nanosecond accuracy. */
    LocalDateTime,

    /**  Timeline position displays dates using the date the position index in a timeline points to. */
    TimelineIndex,

    /** Any old String should be left aligned. */
    String,
    /**
     * Warned value shown with two decimals and styled with the info class.
     */
    IncomeResult
}
