/*
 * Classifies a given-away gift as a trade that is a taxable, reportable disposal and may be
 * aggregated, with a title that marks it taxable.
 */
package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

/** A gift given away that counts as a disposal at its market value. */
public final class GiftTaxable extends Trade {

   public GiftTaxable(final LedgerEntry txn) {
      super(txn);
   }

   @Override
   public final boolean isAcquisition() {
      return false;
   }

   @Override
   public final boolean isDisposal() {
      // A disposal rather than an acquisition, the reverse of ReceiveGift.
      return true;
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
      return true;
   }

   @Override
   public final String title() {
      return "Gave gift/donation (taxable)";
   }
}
