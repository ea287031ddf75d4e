/*
 * Wraps a security adjustment entry as a trade that is neither acquisition nor disposal and is
 * never taxable or reportable. Its amounts come from the base Trade constructor.
 */
package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

public final class ManualAdjustment extends Trade {

   public ManualAdjustment(final LedgerEntry crsrTxn) {
      super(crsrTxn);
   }

   @Override
   public final boolean isAcquisition() {
      return false;
   }

   @Override
   public final boolean isDisposal() {
      return false;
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
      return "Manual adjustment to holding";
   }

   @Override
   public final String description() {
      // Prints quantity with BigDecimal.toString, without abs. A negative adjustment shows its
      // sign, and very small or large values may appear in exponent form.
      return "Manual adjustment of " + quantity + " shares of " + holding.shortName;
   }
}
