package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

/**
 * Units that leave a holding with no gain or loss: matched like a disposal, with the proceeds set
 * to the acquisition cost.
 */
public abstract class TaxExemptTransfer extends Trade {

   protected TaxExemptTransfer(final LedgerEntry txn) {
      super(txn);
   }

   @Override
   public final boolean isAcquisition() {
      return false;
   }

   @Override
   public final boolean isDisposal() {
      return true;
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
   public final boolean isExempt() {
      return true;
   }
}
