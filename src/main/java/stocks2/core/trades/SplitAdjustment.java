/*
 * Records the cash settlement of fractional shares after a split. Gross is the negated transaction
 * value and fees are zero. The payload's round-up flag decides the "large cash" treatment and
 * whether the trade counts as a disposal.
 */
package stocks2.core.trades;

import app.format.Formats;
import stocks2.core.transaction.LedgerEntry;

public final class SplitAdjustment extends Trade {

   private final boolean largeCash;

   public SplitAdjustment(final LedgerEntry txn) {
      // Gross is the negated gross value of the transaction, so a payment of 12.50 is stored as
      // -12.50, and no fee is recorded.
      super(
         txn,
         txn.position,
         txn.instrument,
         txn.quantity,
         -txn.transaction.getGrossValue().doubleValue(),
         0d);

      // The entry must carry a bonds SplitAdjustment payload, or the cast throws. Its roundUp flag
      // is used as the large-cash marker.
      largeCash = ((stocks2.core.o.bonds.SplitAdjustment) txn.transaction).roundUp;
   }

   @Override
   public final boolean isAcquisition() {
      return false;
   }

   @Override
   public final boolean isDisposal() {
      // Only the large-cash case is a disposal. A small-cash adjustment is neither acquisition nor
      // disposal.
      return largeCash;
   }

   @Override
   public final boolean isTaxable() {
      return false;
   }

   @Override
   public final boolean isReportable() {
      return false;
   }

   @Override
   public final String title() {
      String title = "Adjustment for fractional shares following split<br>";
      // An exact zero gross means no cash was received, and the title then leaves out the cash
      // treatment.
      if (gross == 0d) {
         title += " (no cash equivalent received)";
      } else {
         title += " (cash equivalent received, applying '"
                  + (largeCash ? "large" : "small") + " cash' treatment)";
      }
      return title;
   }

   @Override
   public final String description() {
      // Quantity is printed with BigDecimal.toString, with no abs, so its sign and scale appear as
      // stored.
      return "Disposal of "
             + quantity
             + " fractional shares of "
             + holding.shortName
             + " worth a total of "
             + Formats.NUMBER_FORMATTER.formatValue(gross);
   }
}
