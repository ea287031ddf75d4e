/*
 * Describes the receipt side of a demerger as a trade that is not an acquisition, a disposal,
 * taxable or reportable. It records which parent holding was split and the fraction of it spun
 * off. Its title shows that fraction as a percentage.
 */
package stocks2.core.trades;

import app.format.Formats;
import stocks2.core.transaction.LedgerEntry;

public final class Demerger extends Trade {

   /**
    * Fraction of the parent holding that was spun off, taken from the payload's cost basis. A
    * value of 0.25 is shown as 25.00 in the title.
    */
   public double ratio;

   /**
    * The holding the new shares came from, read from the payload's template. Here holding is the
    * newly received security.
    */
   public final stocks2.core.currency.Security parentHolding;

   public Demerger(final LedgerEntry receiptEntry) {
      super(receiptEntry);
      // The entry must carry a DemergerReceipt whose template is a demerger Demerger; otherwise
      // one of the casts throws.
      final stocks2.core.o.bonds.DemergerReceipt payload = (stocks2.core.o.bonds.DemergerReceipt) receiptEntry.transaction;
      this.parentHolding =
         ((stocks2.core.demerger.Demerger) payload.template).getParentHolding();

      this.ratio = payload.costBasis.doubleValue();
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
      // The title holds HTML line breaks for display. The class has no description override, so
      // the base Trade description is used.
      return
         "A corporate demerger occurred.<br>"
            + Formats.percentTwoDp.formatValue(ratio * 100d)
            + " of existing "
            + parentHolding.shortName
            + " holding was spun off into "
            + holding.shortName
            + " shares<br>(Original base cost was apportioned in the same ratio)";
   }
}
