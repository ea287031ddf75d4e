package stocks2.core.metrics.summary;

import java.math.BigDecimal;

import app.calc.Calculator;
import app.timeline.Timeline;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.transaction.LedgerEntry;

/**
 * Calculates the total quantity of the current Position.
 * This is more sophisticated than simply counting the position quantities
 * from PositionEntry, as this calculator takes into account the PositionEntry is
 * only live after a certain date.  Hence, simply taking the latest PositionEntry totals is not
 * enough.
 */
public final class NetQuantityCalc extends Calculator
  {
  public NetQuantityCalc()
    { super(MetricId.NetQuantityBigDecimal); }

  /**
   * Returns null when the children hold more than one instrument. Otherwise returns the exact
   * BigDecimal sum of quantities up to the timeline end date, inclusive.
   */
  @Override
  public final Object compute(Object input)
    {
    Position position = (Position) input;

    // track the quantity as we go
    BigDecimal netQuantity = BigDecimal.ZERO;

    Security currentInstrument = null;

    for (LedgerEntry entry : position.getChildren())
      {
      // defensively only allow a single instrument
      if (currentInstrument != null && entry.instrument != currentInstrument)
        return null;

      // ignore entries whose date is 'in the future' relative to the timeline
      if (entry.position <= Timeline.getCurrent().endDate)
        {
        currentInstrument = entry.instrument;

        netQuantity = netQuantity.add(entry.quantity);
        }
      }

    // An empty position, or one with only later entries, gives zero.
    return netQuantity;
    }

  }
