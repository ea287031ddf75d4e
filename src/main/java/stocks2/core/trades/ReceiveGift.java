/*
 * Flags received gifts or inheritances as taxable, reportable acquisitions that are not
 * aggregated.
 */
package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

/** Shares received as a gift or inheritance, acquired at their value when received. */
public class ReceiveGift extends Trade {

   public ReceiveGift(final LedgerEntry txn) {
      super(txn);
   }

   @Override
   public final boolean isAcquisition() {
      return true;
   }

   @Override
   public final boolean isDisposal() {
      return false;
   }

   @Override
   public final boolean isTaxable() {
      return true;
   }

   @Override
   public final boolean isReportable() {
      return true;
   }

   @Override
   public final boolean canAggregate() {
      return false;
   }

   /**
    * Unlike the flags, title is not final and the class is open, so a subclass can give another
    * title while the flags stay fixed.
    */
   @Override
   public String title() {
      return "Receive gift/inheritance";
   }
}
