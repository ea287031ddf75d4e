package stocks2.core.metrics.returns;

/**
 * The type of return to be calculated and displayed for a time series metric.
 */
public enum ReturnType
  {
  /**
   * Constant order sets the order of values() and valuesCopy().
   */
  Absolute("Absolute £", "absolute total return"),
  MoneyWeighted("MWR %", "money-weighted total return"),
  MoneyWeightedAnnualized("MWR % Ann", "money-weighted total return, in annualised form"),
  TimeWeighted("TWR %", "time-weighted total return"),
  TimeWeightedAnnualized("TWR % Ann", "time-weighted total return, in annualised form");

  /**
   * Returns a new array on each call, so callers may modify it freely.
   */
  public static ReturnType[] valuesCopy()
    { return values().clone(); }

  /** Short label of the return type. */
  public final String label;

  /** Longer description of the return type. */
  public final String description;

  ReturnType(String label, String description)
    {
    this.label = label;
    this.description = description;
    }

  }
