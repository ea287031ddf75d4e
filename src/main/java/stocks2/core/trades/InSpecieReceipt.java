/*
 * Flags shares received as an in-specie dividend as a taxable, reportable acquisition that is kept
 * out of aggregation.
 */
package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

/** Shares received as an in-specie dividend, acquired at their value when received. */
public final class InSpecieReceipt extends Trade {

   public InSpecieReceipt(final LedgerEntry txn) {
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
      // False, unlike Acquisition and GiftTaxable, which return true.
      return false;
   }

   @Override
   public final String title() {
      return "Receive shares (in-specie dividend)";
   }
}
