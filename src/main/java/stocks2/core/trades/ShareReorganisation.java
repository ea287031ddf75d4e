/*
 * Records a share split or reorganisation as a trade that is never taxable, reportable, an
 * acquisition or a disposal. It keeps only the split ratio for its title.
 */
package stocks2.core.trades;

import app.format.SplitRatio;
import stocks2.core.transaction.LedgerEntry;

public final class ShareReorganisation extends Trade {

   private SplitRatio reorganisation;

   public ShareReorganisation(final LedgerEntry txn) {
      super(txn);
      // The entry's transaction must be a bonds Split, or the cast throws.
      reorganisation = ((stocks2.core.o.bonds.Split) txn.transaction).splitRatio;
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
      // There is no description override, so the base Trade description is used.
      return "Share reorganisation occurred (" + reorganisation.describe() + ")";
   }
}
