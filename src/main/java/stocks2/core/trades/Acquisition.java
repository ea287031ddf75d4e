/*
 * Gives a purchase ledger entry the trade flags of a taxable, reportable acquisition that may be
 * aggregated.
 */
package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

/** A purchase, including a reinvested dividend. */
public final class Acquisition extends Trade {

   public Acquisition(final LedgerEntry txn) {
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
      // True here, where the received-share kinds InSpecieReceipt and ReceiveGift return false.
      return true;
   }

   @Override
   public final String title() {
      return "Buy";
   }
}
